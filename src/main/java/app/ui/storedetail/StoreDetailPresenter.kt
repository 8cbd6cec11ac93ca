/*
 * Relays store detail clicks and map readiness to the view. It reads the current store from app
 * settings on every call instead of keeping a copy.
 */
package app.ui.storedetail

import app.base.presenter.BasePresenter
import app.data.source.AppSettingsDataSource
import javax.inject.Inject

class StoreDetailPresenter @Inject constructor(
    private val view: StoreDetailView,
    private val appSettings: AppSettingsDataSource
) : BasePresenter<StoreDetailView>(view) {

    override fun getModel(): StoreDetailView {
        return view
    }

    fun changeStore() {
        view.changeStore()
    }

    fun onDirectionsClick() {
        // Because the store is read fresh on each click, a store changed elsewhere is used here.
        val store = appSettings.getStore()
        view.openDirections(store.latitude, store.longitude)
    }

    fun onMapReady() {
        view.showLocationOnMap(appSettings.getStore().latitude, appSettings.getStore().longitude)
    }

    fun onPhoneClick() {
        // If the store has no phone number, the click does nothing.
        appSettings.getStore().phone?.let {
            view.callPhone(it)
        }
    }

    fun onFeedbackClick() {
        view.openFeedback()
    }

    fun loadStore() {
        view.showStore(appSettings.getStore())
    }
}
