/*
 * Assembles a CartPresenter for the cart screen. Builder collects a CartViewWrapper and an
 * AppComponent, and build() checks that both are set. The constructor wraps a CartStateFactory
 * over the wrapper in a DoubleCheck provider. getPresenter() then pairs the cached view with the
 * cart use case taken from the app component.
 */
package com.taltelin.orderahead.activities.cart.view;

import com.taltelin.orderahead.activities.cart.CartPresenter;
import com.taltelin.orderahead.activities.cart.CartView;
import app.usecase.CartUseCase;
import app.di.AppComponent;

/**
 * Builds CartPresenter from the cart module's view and the cart use case of the app component.
 */
public final class CartComponentImpl implements CartPresenterProvider {
  private AppComponent appComponent;

  private javax.inject.Provider<CartView> cartViewProvider;

  private CartComponentImpl(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // DoubleCheck keeps the first view the factory returns, so every presenter from this instance
    // shares one CartView and the wrapper's getView() runs at most once.
    this.cartViewProvider =
        dagger.internal.DoubleCheck.provider(CartStateFactory.create(builder.cartModule));

    this.appComponent = builder.appComponent;
  }

  @Override
  public CartPresenter getPresenter() {
    // Each call builds a new presenter and asks the app component for the cart use case again.
    CartView view = cartViewProvider.get();
    CartUseCase cartUseCase = appComponent.getCartUseCase();
    // A null use case stops here with NullPointerException instead of reaching the presenter.
    dagger.internal.Preconditions.checkNotNull(cartUseCase, "Cannot return null from a non-@Nullable component method");
    return new CartPresenter(view, cartUseCase);
  }

  public static final class Builder {
    private CartViewWrapper cartModule;

    private AppComponent appComponent;

    private Builder() {}

    public CartPresenterProvider build() {
      // Both fields are checked before construction because initialize reads builder.cartModule
      // and builder.appComponent directly; the cart module is checked first, so with neither set
      // the message names CartViewWrapper.
      if (cartModule == null) {
        throw new IllegalStateException(CartViewWrapper.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new CartComponentImpl(this);
    }

    public Builder setCartModule(CartViewWrapper cartModule) {
      // A null argument throws at once, so a later build() failure only means this setter was
      // never called.
      dagger.internal.Preconditions.checkNotNull(cartModule);
      this.cartModule = cartModule;
      return this;
    }

    public Builder setAppComponent(AppComponent appComponent) {
      dagger.internal.Preconditions.checkNotNull(appComponent);
      this.appComponent = appComponent;
      return this;
    }
  }
}
