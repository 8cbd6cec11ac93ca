package app.cart.di

import app.rating.ui.RatingPresenter

interface ComponentProvider {

    /**
     * Returns a RatingPresenter itself, not a component object, whatever the method name suggests.
     */
    fun getComponent(): RatingPresenter
}
