/*
 * Assembles a MainPresenter. Builder collects a MainViewWrapper and an AppComponent, and build()
 * checks both. initialize wraps a MainPresenterFactory over the wrapper in a DoubleCheck provider,
 * so the MainView is fetched once. getPresenter() combines that view with five dependencies read
 * from the app component, checks each for null, and builds a new presenter on every call.
 */
package com.taltelin.orderahead.activities.main.view;

import com.taltelin.orderahead.activities.main.MainPresenter;
import com.taltelin.orderahead.activities.main.MainView;
import app.domain.scheduler.SchedulerProvider;
import app.data.source.AppSettingsDataSource;
import app.di.AppComponent;
import app.usecase.CartUseCase;
import app.usecase.GetStoreDepartmentsUseCase;
import app.usecase.OutageUseCase;

/**
 * Keeps the app component itself rather than its dependencies, so each getPresenter() call asks it
 * again for the outage, scheduler, department, settings and cart objects.
 */
public final class MainComponentImpl implements MainPresenterProvider {
  private AppComponent appComponent;

  private javax.inject.Provider<MainView> mainViewProvider;

  private MainComponentImpl(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // MainPresenterFactory supplies the MainView, not a presenter; DoubleCheck keeps the first
    // view, so all presenters from this component share it.
    this.mainViewProvider =
        dagger.internal.DoubleCheck.provider(MainPresenterFactory.create(builder.mainModule));

    this.appComponent = builder.appComponent;
  }

  @Override
  public MainPresenter getPresenter() {
    MainView view = mainViewProvider.get();
    // Each dependency is checked right after it is fetched, so the first null one throws
    // NullPointerException and the getters after it are not called.
    OutageUseCase outageUseCase = appComponent.getOutageUseCase();
    dagger.internal.Preconditions.checkNotNull(outageUseCase, "Cannot return null from a non-@Nullable component method");
    SchedulerProvider schedulerProvider = appComponent.getScheduler();
    dagger.internal.Preconditions.checkNotNull(schedulerProvider, "Cannot return null from a non-@Nullable component method");
    GetStoreDepartmentsUseCase departmentsUseCase = appComponent.getGetStoreDepartmentsUseCase();
    dagger.internal.Preconditions.checkNotNull(departmentsUseCase, "Cannot return null from a non-@Nullable component method");
    AppSettingsDataSource appSettings = appComponent.getAppSettings();
    dagger.internal.Preconditions.checkNotNull(appSettings, "Cannot return null from a non-@Nullable component method");
    CartUseCase cartUseCase = appComponent.getCartUseCase();
    dagger.internal.Preconditions.checkNotNull(cartUseCase, "Cannot return null from a non-@Nullable component method");
    // The argument order must match the MainPresenter constructor.
    return new MainPresenter(
        view,
        outageUseCase,
        schedulerProvider,
        departmentsUseCase,
        appSettings,
        cartUseCase);
  }

  public static final class Builder {
    private MainViewWrapper mainModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * The main module is checked before the app component, so with both unset the exception names
     * MainViewWrapper.
     */
    public MainPresenterProvider build() {
      if (mainModule == null) {
        throw new IllegalStateException(MainViewWrapper.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new MainComponentImpl(this);
    }

    /**
     * A null argument throws before assignment, leaving any earlier module in place.
     */
    public Builder setMainModule(MainViewWrapper mainModule) {
      dagger.internal.Preconditions.checkNotNull(mainModule);
      this.mainModule = mainModule;
      return this;
    }

    public Builder setAppComponent(AppComponent appComponent) {
      dagger.internal.Preconditions.checkNotNull(appComponent);
      this.appComponent = appComponent;
      return this;
    }
  }
}
