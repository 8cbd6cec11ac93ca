/*
 * The builder collects a ViewWrapper module and the app component. The constructor turns the
 * module into a memoized view provider. getPresenter then combines that view with session
 * analytics, analytics and settings pulled from the app component.
 */
package app.cake.screen.di;

import app.di.AppComponent;
import app.deals.freshdeals.FreshDealsPresenter;
import app.deals.freshdeals.FreshDealsView;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ScreenComponentImpl implements ControllerProvider {
  private Provider<FreshDealsView> viewProvider;

  private AppComponent appComponent;

  private ScreenComponentImpl(ScreenComponentBuilder builder) {
    initialize(builder);

  }

  private void initialize(ScreenComponentBuilder builder) {
    // DoubleCheck memoizes the factory, so getView on the module runs on the first getPresenter
    // call and every later presenter from this component gets that same view.
    this.viewProvider = DoubleCheck.provider(PageCacheFactory.create(builder.module));
    this.appComponent = builder.appComponent;
  }

  public static ScreenComponentBuilder builder() {
    return new ScreenComponentBuilder();
  }

  @Override
  public FreshDealsPresenter getPresenter() {
    // Each call builds a new presenter around the one shared view; each app-component value is
    // fetched again per call, and a null one throws NullPointerException.
    return new FreshDealsPresenter(viewProvider.get(), Preconditions.checkNotNull(appComponent.getSessionAnalyticsTracker(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.getAnalyticsUseCase(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.getAppSettings(), "Cannot return null from a non-@Nullable component method"));
  }

  public static final class ScreenComponentBuilder {
    private ViewWrapper module;

    private AppComponent appComponent;

    private ScreenComponentBuilder() {
    }

    /**
     * Both setters must have run; the module is checked first, so with neither set the error names
     * ViewWrapper.
     */
    public ControllerProvider build() {
      if (module == null) {
        throw new IllegalStateException(ViewWrapper.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new ScreenComponentImpl(this);
    }

    /**
     * Null is rejected here with NullPointerException rather than at build; a repeat call replaces
     * the earlier module.
     */
    public ScreenComponentBuilder setModule(ViewWrapper module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public ScreenComponentBuilder setAppComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
