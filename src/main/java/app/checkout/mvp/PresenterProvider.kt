/*
 * Gives the holder access to a CartPresenter.
 */
package app.checkout.mvp

import app.cart.list.CartPresenter

interface PresenterProvider {
    val presenter: CartPresenter
}
