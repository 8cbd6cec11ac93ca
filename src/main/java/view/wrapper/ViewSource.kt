package view.wrapper

import app.checkout.CheckoutPresenter

/**
 * Implementations return the checkout presenter.
 */
interface ViewSource {
    fun presenter(): CheckoutPresenter
}
