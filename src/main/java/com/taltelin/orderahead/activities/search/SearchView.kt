/*
 * These are the calls SearchPresenter makes to update the cart badge and open the cart.
 */
package com.taltelin.orderahead.activities.search

import android.os.Bundle

interface SearchView {
    fun setCartCount(count: Int)

    fun showCartScreen(data: Bundle?)
}
