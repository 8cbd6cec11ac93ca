/*
 * Supplies the view by asking the ViewWrapper module for it each time get runs, with no caching of
 * its own; the static helpers take the same path without an instance.
 */
package app.cake.screen.di;

import app.deals.freshdeals.FreshDealsView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PageCacheFactory implements Factory<FreshDealsView> {
  private final ViewWrapper module;

  public PageCacheFactory(ViewWrapper module) {
    this.module = module;
  }

  @Override
  public FreshDealsView get() {
    return provideView(module);
  }

  public static PageCacheFactory create(ViewWrapper module) {
    return new PageCacheFactory(module);
  }

  public static FreshDealsView provideView(ViewWrapper instance) {
    return provideNonNullView(instance);
  }

  public static FreshDealsView provideNonNullView(ViewWrapper instance) {
    // A null from getView throws NullPointerException with this message instead of being returned.
    return Preconditions.checkNotNull(instance.getView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
