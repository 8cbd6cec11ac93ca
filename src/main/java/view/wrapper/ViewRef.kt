/*
 * Dagger module supplying the CheckoutView given to its constructor.
 */
package view.wrapper

import app.checkout.CheckoutView
import dagger.Module
import dagger.Provides

@Module
class ViewRef(private val view: CheckoutView) {
    @Provides
    fun getView(): CheckoutView = view
}
