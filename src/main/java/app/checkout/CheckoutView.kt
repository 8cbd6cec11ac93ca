/*
 * Lists what a checkout screen does on top of MessageView: it renders orders, department carts,
 * time slots, the total, the customer and the store. It also opens the date, time and sign-in
 * screens, shows errors and session expiry, and enables or disables placing the order.
 */
package app.checkout

import app.base.presenter.MessageView
import com.taltelin.orderahead.domain.models.Customer
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.domain.models.Store

interface CheckoutView : MessageView {

    fun showOrders(orders: List<Order>)

    fun refreshCheckoutCart(position: Int)

    fun showTimeSlots(position: Int)

    fun showTotal(price: Double)

    fun showCustomer(customer: Customer)

    fun showDatePicker(cart: CheckoutPresenter.CheckoutCart)

    fun showTimePicker(cart: CheckoutPresenter.CheckoutCart)

    fun showPlaceOrderError(message: String)

    fun showDepartments(departments: List<CheckoutPresenter.CheckoutCart>)

    fun disablePlaceOrder()

    fun hideSignIn()

    fun showStore(store: Store)

    fun enablePlaceOrder()

    fun showSessionExpired()

    fun hideNotificationOptions()

    fun openSignIn()
}
