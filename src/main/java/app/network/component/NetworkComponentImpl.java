/*
 * The builder requires a PickupOrdersModule and the app component. Initialization turns the module
 * into a memoized view provider. getPresenter joins that view with a scheduler, app settings and
 * four use cases taken from the app component.
 */
package app.network.component;

import app.di.AppComponent;
import app.error.mapping.DepartmentsView;
import app.error.mapping.PickupOrdersPresenter;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class NetworkComponentImpl implements PickupOrdersComponent {
  private Provider<DepartmentsView> viewProvider;

  private AppComponent appComponent;

  private NetworkComponentImpl(NetworkComponentBuilder builder) {
    initialize(builder);

  }

  private void initialize(NetworkComponentBuilder builder) {
    // DoubleCheck caches the first view the module returns, so every presenter from this component
    // shares it; getView is not called until the first getPresenter.
    this.viewProvider = DoubleCheck.provider(NetworkServiceFactory.create(builder.module));
    this.appComponent = builder.appComponent;
  }

  /**
   * Each call returns a new builder with nothing set.
   */
  public static NetworkComponentBuilder builder() {
    return new NetworkComponentBuilder();
  }

  @Override
  public PickupOrdersPresenter getPresenter() {
    // A fresh presenter per call. Arguments evaluate left to right, so the view is fetched first,
    // and the first null use case or settings value throws NullPointerException before the
    // remaining getters are called.
    return new PickupOrdersPresenter(viewProvider.get(), Preconditions.checkNotNull(appComponent.getScheduler(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.getAppSettings(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.getGetStoreDepartmentsUseCase(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.getAnalyticsUseCase(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.getGetOrderUseCase(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.getGetRatingStatusUseCase(), "Cannot return null from a non-@Nullable component method"));
  }

  public static final class NetworkComponentBuilder {
    private PickupOrdersModule module;

    private AppComponent appComponent;

    private NetworkComponentBuilder() {
    }

    /**
     * Fails with IllegalStateException if either part is missing; the module is checked first, so
     * when both are absent the message names the module.
     */
    public PickupOrdersComponent build() {
      if (module == null) {
        throw new IllegalStateException(PickupOrdersModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new NetworkComponentImpl(this);
    }

    /**
     * A null module throws NullPointerException at once; calling again replaces the earlier value.
     */
    public NetworkComponentBuilder setModule(PickupOrdersModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public NetworkComponentBuilder setAppComponent(AppComponent appComponent) {
      // Same null rule as setModule; the builder keeps only the last component given.
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
