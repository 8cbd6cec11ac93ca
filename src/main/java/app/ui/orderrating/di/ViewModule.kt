/*
 * Dagger module that hands the order confirmation view, given at construction, to the graph.
 */
package app.ui.orderrating.di

import app.ui.orderconfirmation.OrderConfirmationView
import dagger.Module
import dagger.Provides

@Module
class ViewModule(private val view: OrderConfirmationView) {

    @Provides
    fun provideView(): OrderConfirmationView = view
}
