package view.wrapper

import app.checkout.CheckoutPresenter

/**
 * Despite the method name, implementations return the checkout presenter, not a view.
 */
interface ViewSource {
    fun getView(): CheckoutPresenter
}
