/*
 * Declares what the order confirmation presenter asks of its screen: show the store and orders,
 * dial a phone, open map directions, or close.
 */
package app.ui.orderconfirmation

import app.base.presenter.MessageView
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.domain.models.Store

interface OrderConfirmationView : MessageView {

    fun close()

    fun openDirections(latitude: Double, longitude: Double)

    fun showStore(store: Store)

    fun callPhone(phone: String)

    fun showOrders(orders: List<Order>)
}
