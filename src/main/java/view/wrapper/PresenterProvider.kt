package view.wrapper

import app.checkout.CheckoutPresenter

/**
 * Implementations return the checkout presenter.
 */
interface PresenterProvider {
    fun presenter(): CheckoutPresenter
}
