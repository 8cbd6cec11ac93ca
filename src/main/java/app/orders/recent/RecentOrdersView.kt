/*
 * Lists what RecentOrdersFragment must do for the presenter: switch between the empty, sign-in and
 * orders states and open sign-in, checkout, product details or order confirmation. It also shows
 * dialogs for errors, quantity limits and pickup times. It extends MessageView, so implementers
 * also take its methods.
 */
package app.orders.recent

import app.base.presenter.MessageView
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.DateTimeSlot
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.domain.models.Store

interface RecentOrdersView : MessageView {

    fun showError(message: String)
    fun showNoOrders()
    fun hideNoOrders()
    fun showSignInPrompt()
    fun openSignIn()
    fun showOrderConfirmation(orders: List<Order>)
    fun showOrders(recentOrders: List<Order>)
    fun navigateToCheckout(cartProducts: List<CartProduct>, isOneClickOrder: Boolean)
    fun showMaxQuantityLimit(productName: String, max: Int)
    fun showTimeSlotPicker(dateTimeSlot: DateTimeSlot, selectedOrder: Order, store: Store)
    fun openProductDetails(cartProduct: CartProduct)
    fun showOrderError(message: String, selectedOrder: Order)
    fun showAddToCartMessage()

}
