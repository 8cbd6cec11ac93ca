package app.ui.view.holder

import app.di.AppComponent
import app.store.selection.StoreSelectionPresenter
import dagger.Component

/**
 * Builds the store selection presenter from AppComponent's use cases and the view in ViewHolder.
 */
@Component(dependencies = [AppComponent::class], modules = [ViewHolder::class])
interface StoreSelectionComponent {

    fun presenter(): StoreSelectionPresenter

    companion object {
        fun builder(): DaggerStoreSelectionComponent.Builder = DaggerStoreSelectionComponent.builder()
    }
}
