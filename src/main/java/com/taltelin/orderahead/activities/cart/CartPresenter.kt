/*
 * Passes the cart's total quantity from CartUseCase to the view and forwards the open-cart
 * request. refreshCartCount reloads the cart before reading the total, while showCartCount reads
 * it as it stands.
 */
package com.taltelin.orderahead.activities.cart

import app.base.presenter.BasePresenter
import app.usecase.CartUseCase

class CartPresenter(private val view: CartView, private val cartUseCase: CartUseCase) : BasePresenter<CartView>(view) {
    override fun getModel(): CartView = view

    fun openCart() {
        getModel().showCartScreen(null)
    }

    fun refreshCartCount() {
        cartUseCase.refreshCart()
        getModel().setCartCount(cartUseCase.getTotalQuantity())
    }

    fun showCartCount() {
        getModel().setCartCount(cartUseCase.getTotalQuantity())
    }
}
