package app.store.holder

import app.di.AppComponent
import app.ui.storedetail.StoreDetailPresenter
import dagger.Component

/**
 * Builds the store detail presenter from AppComponent's settings and the view in ViewWrapper.
 */
@Component(dependencies = [AppComponent::class], modules = [ViewWrapper::class])
interface StoreDetailComponent {

    fun getPresenter(): StoreDetailPresenter

    companion object {
        fun builder(): DaggerStoreDetailComponent.Builder = DaggerStoreDetailComponent.builder()
    }
}
