/*
 * Exposes a CartPresenter from whichever class implements this interface.
 */
package com.taltelin.orderahead.activities.cart.view

import com.taltelin.orderahead.activities.cart.CartPresenter

interface CartPresenterProvider {
    val presenter: CartPresenter
}
