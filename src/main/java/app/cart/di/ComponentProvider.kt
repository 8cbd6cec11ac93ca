/*
 * Declares one accessor that supplies a RatingPresenter to whatever implements it.
 */
package app.cart.di

import app.rating.ui.RatingPresenter

interface ComponentProvider {

    fun presenter(): RatingPresenter
}
