package app.ui.orderrating.di

import app.ui.orderconfirmation.OrderConfirmationPresenter

/**
 * Returns the OrderConfirmationPresenter from getViewModule.
 */
interface ViewComponent {
    fun getViewModule(): OrderConfirmationPresenter
}
