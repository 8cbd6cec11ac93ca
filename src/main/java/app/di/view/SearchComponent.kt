/*
 * Dagger creates the SearchPresenter from members the AppComponent exposes and from the ViewHolder
 * module; build() requires the AppComponent to be set.
 */
package app.di.view

import app.di.AppComponent
import app.search.SearchPresenter
import dagger.Component

/**
 * Exposes a SearchPresenter to code that holds only this interface.
 */
@Component(dependencies = [AppComponent::class], modules = [ViewHolder::class])
interface SearchComponent {

    fun presenter(): SearchPresenter

    @Component.Builder
    interface Builder {
        fun appComponent(appComponent: AppComponent): Builder
        fun view(viewHolder: ViewHolder): Builder
        fun build(): SearchComponent
    }

    companion object {
        /**
         * Callers start from this interface instead of the Dagger class.
         */
        fun builder(): Builder = DaggerSearchComponent.builder()
    }
}
