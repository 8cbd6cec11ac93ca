package app.network.component;

import app.error.mapping.DepartmentsView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkServiceFactory implements Factory<DepartmentsView> {
  private final PickupOrdersModule module;

  public NetworkServiceFactory(PickupOrdersModule module) {
    this.module = module;
  }

  @Override
  public DepartmentsView get() {
    return provideService(module);
  }

  public static NetworkServiceFactory create(PickupOrdersModule module) {
    return new NetworkServiceFactory(module);
  }

  public static DepartmentsView provideService(PickupOrdersModule instance) {
    return provideNonNullService(instance);
  }

  /**
   * A null view is rejected with NullPointerException rather than passed on. Nothing is cached
   * here; each get() calls getView on the module again.
   */
  public static DepartmentsView provideNonNullService(PickupOrdersModule instance) {
    return Preconditions.checkNotNull(instance.getView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
