/*
 * Gives SearchView the cart total and opens the cart screen with no data on click. refreshCart
 * refreshes the cart before reading the quantity, while showCartCount reads the quantity as it is.
 */
package com.taltelin.orderahead.activities.search

import app.usecase.CartUseCase
import app.base.presenter.BasePresenter

class SearchPresenter(
        private val view: SearchView,
        private val cartUseCase: CartUseCase
) : BasePresenter<SearchView>(view) {

    override fun getModel(): SearchView {
        return view
    }

    fun onCartClick() {
        getModel().showCartScreen(null)
    }

    fun refreshCart() {
        cartUseCase.refreshCart()
        getModel().setCartCount(cartUseCase.getTotalQuantity())
    }

    fun showCartCount()  {
        getModel().setCartCount(cartUseCase.getTotalQuantity())
    }
}
