/*
 * Answers screen events using the store kept in app settings, read fresh on each call, and sends
 * results through model, whose calls here are OrderConfirmationView methods.
 */
package app.ui.orderconfirmation

import app.base.presenter.BasePresenter
import app.data.source.AppSettingsDataSource
import com.taltelin.orderahead.domain.models.Order
import javax.inject.Inject

class OrderConfirmationPresenter @Inject constructor(
    view: OrderConfirmationView,
    private val appSettings: AppSettingsDataSource
) : BasePresenter<OrderConfirmationView>(view) {

    fun onOrdersLoaded(orders: List<Order>) {
        model.showOrders(orders)
    }

    fun onBrowseMoreClicked() {
        model.close()
    }

    fun onGetDirectionsClicked() {
        val store = appSettings.store
        model.openDirections(latitude = store.latitude,
                longitude = store.longitude)
    }

    fun onCallClicked() {
        // A store with no phone makes the call click do nothing.
        appSettings.store.phone?.let { model.callPhone(phone = it) }
    }

    fun onViewLoaded() {
        model.showStore(appSettings.store)
    }
}
