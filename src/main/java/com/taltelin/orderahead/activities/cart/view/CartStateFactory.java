/*
 * Supplies the CartView held by a CartViewWrapper: get() passes through provideInstance to
 * proxyProvideCartView, which reads the wrapper's view on each call and rejects null with
 * NullPointerException; CartComponentImpl wraps it in DoubleCheck so that read happens once there.
 */
package com.taltelin.orderahead.activities.cart.view;

import com.taltelin.orderahead.activities.cart.CartView;

public final class CartStateFactory implements dagger.internal.Factory<CartView> {
  private final CartViewWrapper module;

  public CartStateFactory(CartViewWrapper module) {
    this.module = module;
  }

  @Override
  public CartView get() {
    return provideInstance(module);
  }

  public static CartStateFactory create(CartViewWrapper module) {
    return new CartStateFactory(module);
  }

  public static CartView provideInstance(CartViewWrapper module) {
    return proxyProvideCartView(module);
  }

  public static CartView proxyProvideCartView(CartViewWrapper instance) {
    CartView view = instance.getView();
    dagger.internal.Preconditions.checkNotNull(view, "Cannot return null from a non-@Nullable @Provides method");
    return view;
  }
}
