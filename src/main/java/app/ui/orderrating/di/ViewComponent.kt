/*
 * Exposes the order confirmation presenter from a component's object graph.
 */
package app.ui.orderrating.di

import app.ui.orderconfirmation.OrderConfirmationPresenter

/**
 * Returns the OrderConfirmationPresenter.
 */
interface ViewComponent {
    fun presenter(): OrderConfirmationPresenter
}
