/*
 * Holds a CartView so it can be passed around as one object.
 */
package com.taltelin.orderahead.activities.cart.view

import com.taltelin.orderahead.activities.cart.CartView

class CartViewWrapper(val view: CartView)
