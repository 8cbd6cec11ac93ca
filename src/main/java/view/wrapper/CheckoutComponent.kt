package view.wrapper

import app.di.AppComponent
import dagger.Component

/**
 * Builds the checkout presenter from the app component's members and the checkout view.
 */
@Component(dependencies = [AppComponent::class], modules = [ViewRef::class])
interface CheckoutComponent : ViewSource {

    @Component.Builder
    interface Builder {
        fun dataComponent(appComponent: AppComponent): Builder
        fun view(view: ViewRef): Builder
        fun build(): CheckoutComponent
    }

    companion object {
        fun builder(): Builder = DaggerCheckoutComponent.builder()
    }
}
