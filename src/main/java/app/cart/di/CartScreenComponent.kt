package app.cart.di

import app.checkout.mvp.PresenterProvider
import app.checkout.mvp.ViewWrapper
import app.di.AppComponent
import dagger.Component

/**
 * Builds the cart screen's presenter from the app component's members and the cart view.
 */
@Component(dependencies = [AppComponent::class], modules = [ViewWrapper::class])
interface CartScreenComponent : PresenterProvider {

    @Component.Builder
    interface Builder {
        fun dataComponent(appComponent: AppComponent): Builder
        fun viewWrapper(viewWrapper: ViewWrapper): Builder
        fun build(): CartScreenComponent
    }
}
