/*
 * Callbacks the cart presenter drives: the badge count and the return to the cart screen.
 */
package com.taltelin.orderahead.activities.cart

import android.os.Bundle

interface CartView {
    fun setCartCount(totalCartBadge: Int)

    fun showCartScreen(bundle: Bundle?)
}
