/*
 * Dagger component that builds a ProductListPresenter from AppComponent's exposed members and the
 * ViewWrapper module; callers set both through builder() before build().
 */
package app.recentorders.state

import app.di.AppComponent
import app.productlist.ProductListPresenter
import dagger.Component

/**
 * Gives access to a ProductListPresenter built for one product list view.
 */
@Component(dependencies = [AppComponent::class], modules = [ViewWrapper::class])
interface ProductListComponent {
    fun presenter(): ProductListPresenter

    @Component.Builder
    interface Builder {
        /**
         * Required: Dagger's build() throws IllegalStateException without it.
         */
        fun appComponent(appComponent: AppComponent): Builder
        fun view(viewWrapper: ViewWrapper): Builder
        fun build(): ProductListComponent
    }

    companion object {
        fun builder(): Builder = DaggerProductListComponent.builder()
    }
}
