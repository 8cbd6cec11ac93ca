/*
 * Supplies the departments view by asking the PickupOrdersModule on each get, with no caching
 * here; create builds the factory, and the static methods run the same lookup.
 */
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
    return provideView(module);
  }

  public static NetworkServiceFactory create(PickupOrdersModule module) {
    return new NetworkServiceFactory(module);
  }

  public static DepartmentsView provideView(PickupOrdersModule instance) {
    return provideNonNullView(instance);
  }

  public static DepartmentsView provideNonNullView(PickupOrdersModule instance) {
    // A null view ends in NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.getView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
