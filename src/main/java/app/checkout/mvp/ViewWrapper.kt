package app.checkout.mvp

import app.cart.list.CartView

/**
 * Holds a CartView in a read-only property and adds nothing else.
 */
class ViewWrapper(val view: CartView)
