package app.cart.di

import app.di.AppComponent
import dagger.Component

/**
 * Builds the app rating presenter from the app component's members and the rating view.
 */
@Component(dependencies = [AppComponent::class], modules = [ViewWrapper::class])
interface RatingComponent : ComponentProvider
