/*
 * Calls the store detail presenter makes on its screen: show data and map, dial, route, feedback,
 * change store.
 */
package app.ui.storedetail

import app.base.presenter.MessageView
import com.taltelin.orderahead.domain.models.Store

interface StoreDetailView : MessageView {

    fun openDirections(latitude: Double, longitude: Double)

    fun openFeedback()

    fun callPhone(phoneNumber: String)

    fun showLocationOnMap(latitude: Double, longitude: Double)

    fun showStore(store: Store)

    fun changeStore()
}
