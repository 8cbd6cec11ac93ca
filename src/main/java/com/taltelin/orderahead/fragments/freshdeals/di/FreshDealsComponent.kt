package com.taltelin.orderahead.fragments.freshdeals.di

import app.deals.mvp.FreshDealsViewWrapper
import app.di.AppComponent
import app.ui.freshdeals.FreshDealsPresenter
import dagger.Component

/**
 * Builds the fresh deals tab's presenter from the app component and the tab's view.
 */
@Component(dependencies = [AppComponent::class], modules = [FreshDealsViewWrapper::class])
interface FreshDealsComponent {
    fun presenter(): FreshDealsPresenter

    @Component.Builder
    interface Builder {
        fun appComponent(appComponent: AppComponent): Builder

        fun viewWrapper(viewWrapper: FreshDealsViewWrapper): Builder

        fun build(): FreshDealsComponent
    }
}
