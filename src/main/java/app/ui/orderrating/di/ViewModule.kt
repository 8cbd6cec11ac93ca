package app.ui.orderrating.di

import app.ui.orderconfirmation.OrderConfirmationView

/**
 * Holds the view handed in at construction so provideView can return it.
 */
class ViewModule(private val view: OrderConfirmationView) {

    fun provideView(): OrderConfirmationView = view
}
