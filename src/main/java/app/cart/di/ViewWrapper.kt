package app.cart.di

import app.rating.ui.RatingView

/**
 * Wraps the view so it can be passed to a Dagger component builder as a single input.
 */
class ViewWrapper(val view: RatingView)
