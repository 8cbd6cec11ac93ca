package app.ui.orderrating.di

import app.di.AppComponent
import dagger.Component

/**
 * Builds the order confirmation presenter from the app component's members and the view.
 */
@Component(dependencies = [AppComponent::class], modules = [ViewModule::class])
interface OrderConfirmationComponent : ViewComponent {

    @Component.Builder
    interface Builder {
        fun appComponent(appComponent: AppComponent): Builder
        fun viewModule(viewModule: ViewModule): Builder
        fun build(): OrderConfirmationComponent
    }

    companion object {
        fun builder(): Builder = DaggerOrderConfirmationComponent.builder()
    }
}
