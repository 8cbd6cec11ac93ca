/*
 * Dagger component that builds the cake builder's ProductCustomizePresenter from AppComponent and
 * the ViewWrapper module. builder() returns its Builder, where both are supplied before build().
 */
package app.ui.view

import app.cake.ingredients.ProductCustomizePresenter
import app.di.AppComponent
import dagger.Component

/**
 * Exposes the cake builder's ProductCustomizePresenter to whoever holds this component.
 */
@Component(dependencies = [AppComponent::class], modules = [ViewWrapper::class])
interface CakeBuilderComponent {
    val cakeBuilderPresenter: ProductCustomizePresenter

    @Component.Builder
    interface Builder {
        fun appComponent(appComponent: AppComponent): Builder
        fun viewWrapper(viewWrapper: ViewWrapper): Builder
        fun build(): CakeBuilderComponent
    }

    companion object {
        fun builder(): Builder = DaggerCakeBuilderComponent.builder()
    }
}
