/*
 * Dagger component that builds ProductCustomizePresenter from the bindings AppComponent exposes
 * and the view the ViewWrapper module holds.
 */
package com.taltelin.orderahead.fragments.ingredients.di

import app.cake.ingredients.ProductCustomizePresenter
import app.di.AppComponent
import app.ui.view.ViewWrapper
import dagger.Component

/**
 * Builds the product detail screen's ProductCustomizePresenter.
 */
@Component(dependencies = [AppComponent::class], modules = [ViewWrapper::class])
interface ProductDetailComponent {
    fun getPresenter(): ProductCustomizePresenter

    /**
     * Both setters are needed, because build() fails if either dependency was never set.
     */
    @Component.Builder
    interface Builder {
        fun appComponent(appComponent: AppComponent): Builder
        fun view(viewWrapper: ViewWrapper): Builder
        fun build(): ProductDetailComponent
    }

    companion object {
        /**
         * Java callers, such as the tests, reach this through Companion.
         */
        fun builder(): Builder = DaggerProductDetailComponent.builder()
    }
}
