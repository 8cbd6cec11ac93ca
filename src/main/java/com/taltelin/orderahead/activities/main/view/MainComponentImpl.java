package com.taltelin.orderahead.activities.main.view;

import com.taltelin.orderahead.activities.main.MainPresenter;
import com.taltelin.orderahead.activities.main.MainView;
import core.base.app.data.repository.AddressRepository;
import core.base.app.data.repository.BannerRepository;
import core.base.app.data.repository.NotificationRepository;
import app.domain.scheduler.SchedulerProvider;
import app.data.source.AppSettingsDataSource;
import app.di.AppComponent;

/**
 * Builds MainPresenter from the main module's view and five dependencies taken from the app
 * component.
 */
public final class MainComponentImpl implements MainComponent {
  private AppComponent appComponent;

  private javax.inject.Provider<MainView> mainPresenterProvider;

  private MainComponentImpl(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Reads the builder once, so later setter calls on it are not seen.
   */
  private void initialize(final Builder builder) {

    this.mainPresenterProvider =
        dagger.internal.DoubleCheck.provider(MainPresenterFactory.create(builder.mainModule));

    this.appComponent = builder.appComponent;
  }

  @Override
  public MainPresenter getPresenter() {
    // All five dependencies are fetched again from the app component on every call.
    MainView view = mainPresenterProvider.get();
    BannerRepository bannerRepository = appComponent.getBannerRepository();
    dagger.internal.Preconditions.checkNotNull(bannerRepository, "Cannot return null from a non-@Nullable component method");
    SchedulerProvider schedulerProvider = appComponent.getSchedulerProvider();
    dagger.internal.Preconditions.checkNotNull(schedulerProvider, "Cannot return null from a non-@Nullable component method");
    NotificationRepository notificationRepository = appComponent.getNotificationRepository();
    dagger.internal.Preconditions.checkNotNull(notificationRepository, "Cannot return null from a non-@Nullable component method");
    AppSettingsDataSource appSettings = appComponent.getAppSettings();
    dagger.internal.Preconditions.checkNotNull(appSettings, "Cannot return null from a non-@Nullable component method");
    AddressRepository addressRepository = appComponent.getAddressRepository();
    dagger.internal.Preconditions.checkNotNull(addressRepository, "Cannot return null from a non-@Nullable component method");
    // The argument order must match the MainPresenter constructor, and several arguments are
    // repositories.
    return new MainPresenter(
        view,
        bannerRepository,
        schedulerProvider,
        notificationRepository,
        appSettings,
        addressRepository);
  }

  public static final class Builder {
    private MainModule mainModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * The main module is checked before the app component, so with both unset the exception names
     * MainModule.
     */
    public MainComponent build() {
      if (mainModule == null) {
        throw new IllegalStateException(MainModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new MainComponentImpl(this);
    }

    /**
     * Returns this, so setters can be chained before build.
     */
    public Builder setMainModule(MainModule mainModule) {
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
