package view.wrapper

import app.checkout.CheckoutView

/**
 * Holds one checkout view; getView always returns the instance given here.
 */
class ViewRef(private val view: CheckoutView) {
    fun getView(): CheckoutView = view
}
