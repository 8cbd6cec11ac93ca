/*
 * Dagger module holding a RatingView whose property getter is exposed as a provided dependency.
 */
package app.cart.di

import app.rating.ui.RatingView
import dagger.Module
import dagger.Provides

@Module
class ViewWrapper(@get:Provides val view: RatingView)
