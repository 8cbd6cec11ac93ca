/*
 * Backs a recent-orders screen: it loads paged order history into the view and offers several
 * actions on a past order, namely adding one product to the cart, reordering in one click, or
 * opening checkout. A one-click reorder takes two steps: onOneClickOrder fetches date/time slots
 * and shows a picker, then onTimeSlotSelected places the order for the chosen slot. Each network
 * call is a Single subscribed on the io scheduler and observed on the main thread, and its
 * Disposable is handed to BasePresenter's addDisposable. Every observer calls hideLoading before
 * it branches on the outcome, and errors are routed by AnalyticsException kind to either the
 * generic onError or a server message.
 */
package app.orders.recent

import app.analytics.session.error.AnalyticsException
import app.analytics.session.error.MessageException
import app.base.presenter.BasePresenter
import app.data.source.AppSettingsDataSource
import app.domain.scheduler.SchedulerProvider
import app.usecase.AnalyticsUseCase
import app.usecase.CartUseCase
import app.usecase.GetDateTimeSlotsUseCase
import app.usecase.GetOrdersUseCase
import app.usecase.PlaceOrderUseCase
import app.usecase.SessionAnalyticsTracker
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.DateTimeSlot
import com.taltelin.orderahead.domain.models.Error
import com.taltelin.orderahead.domain.models.MLAnalyticEvent
import com.taltelin.orderahead.domain.models.Order
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * The same view instance is kept here and also passed to BasePresenter, so both refer to the
 * screen this presenter drives.
 */
class RecentOrdersPresenter @Inject constructor(
        private val view: RecentOrdersView,
        private val appSettings: AppSettingsDataSource,
        private val schedulerProvider: SchedulerProvider,
        private val createOrderUseCase: PlaceOrderUseCase,
        private val getTimeSlotUseCase: GetDateTimeSlotsUseCase,
        private val cartUseCase: CartUseCase,
        private val sendMLAnalyticsEventUseCase: SessionAnalyticsTracker,
        private val sendAnalyticsEventUseCase: AnalyticsUseCase,
        private val recentOrdersUseCase: GetOrdersUseCase) : BasePresenter<RecentOrdersView>(view) {

    companion object {
        /**
         * Pages are numbered from 1. Only this page calls view.showLoading before loading, and only
         * here does an empty result show the no-orders state.
         */
        const val FIRST_PAGE = 1
    }

    fun onSignInClicked() {
        view.openSignIn()
    }

    /**
     * When nobody is signed in, this only shows the sign-in prompt and loads nothing. Otherwise
     * the no-orders state is hidden and loading restarts from the first page.
     */
    fun reloadRecentOrders() {
        // Guest status is checked before anything else, so a guest never reaches loadRecentOrders
        // or its guid check.
        if (appSettings.isGuest) {
            view.showSignInPrompt()
        } else {
            view.hideNoOrders()
            // Hiding the no-orders state first means an earlier empty result does not stay over a
            // page that is loading again.
            loadRecentOrders(FIRST_PAGE)
        }
    }

    fun addToCart(cartProduct: CartProduct) {
        // The limit is checked before the product is added. When exceedsLimit is true, the cart is
        // left as it is, no analytics are sent, and the view gets the product name and its
        // per-order maximum.
        if (!cartUseCase.exceedsLimit(cartProduct)) {
            cartUseCase.execute(CartUseCase.CartActionWrapper(CartUseCase.AddProductAction(cartProduct)))
            view.showAddToCartMessage()
            sendAddToCartEvent(cartProduct)
        } else {
            view.showMaxQuantityLimit(cartProduct.name, cartProduct.maxAllowQuantityPerOrder())
        }
    }

    fun onSelectItem(cartProduct: CartProduct) {
        // The view receives the result of copy() rather than the instance held by the order, while
        // the analytics event below reads the original.
        view.openProductDetails(cartProduct.copy())
        sendSelectItemEvent(cartProduct)
    }

    fun showOrderItems(selectedOrder: Order) {
        // Opens checkout exactly as onChangeTimeClicked does, with the order's products and true,
        // but sends no analytics event.
        view.navigateToCheckout(selectedOrder.cartProducts, true)
    }

    private fun sendAddToCartEvent(product: CartProduct) {
        // Department Name is added only when the product has a department. Item Added From is
        // fixed so the event records this screen as its source.
        val params = HashMap<String, String>()
        product.department?.let { params["Department Name"] = it.name }
        params["Item Name"] = product.name
        params["Item Added From"] = "Order History"
        sendAnalyticsEventUseCase.execute(AnalyticsUseCase.AnalyticEventParams("Recent Orders Add to Cart", params))

        // The ML event is built with exactly one product, converted by
        // cartProductToAnalyticsProduct, and the apply block sends it itself by wrapping this in
        // an EventWrapper.
        sendMLAnalyticsEventUseCase.createEvent("ADD_TO_CART").apply {
            productList = arrayListOf()
            (productList as ArrayList<MLAnalyticEvent.Product>).add(sendMLAnalyticsEventUseCase.cartProductToAnalyticsProduct(product))
            sendMLAnalyticsEventUseCase.execute(SessionAnalyticsTracker.EventWrapper(this))
        }
    }

    fun onOneClickOrder(selectedOrder: Order) {
        // The event is sent before the slots are requested, so it is recorded even when slot
        // loading fails.
        sendOneClickOrderEvent(selectedOrder)
        loadTimeSlots(selectedOrder)
    }

    private fun sendSelectItemEvent(product: CartProduct) {
        // Same parameters as the add-to-cart event minus Item Added From, and only the generic
        // tracker is used, with no ML event.
        val params = HashMap<String, String>()
        product.department?.let { params["Department Name"] = it.name }
        params["Item Name"] = product.name
        sendAnalyticsEventUseCase.execute(AnalyticsUseCase.AnalyticEventParams("Recent Orders Select Item", params))
    }

    private fun createOrder(slot: DateTimeSlot, order: Order) {
        view.showLoading()
        // Throws NullPointerException if no customer is stored. This happens after view.showLoading
        // and before any request is made.
        val customer = appSettings.customer!!

        // The stored customer's notification flags are overwritten with the ones from the past
        // order, so the new order carries the original SMS and email choices.
        customer.isOrderSMSNotificationEnabled = order.isSMSNotificationEnabled
        customer.isOrderEmailNotificationEnabled = order.isEmailNotificationEnabled

        // The order's product list and the chosen slot are each wrapped in a one-element list, so
        // the single basket and its slot sit at the same index.
        val params = PlaceOrderUseCase.PlaceOrderParams(
                customer,
                ArrayList<List<CartProduct>>().apply { add(order.cartProducts) },
                ArrayList<DateTimeSlot>().apply { add(slot) },
                true)
        createOrderUseCase.execute(params)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(object : SingleObserver<List<Order>> {

                    override fun onSuccess(t: List<Order>) {
                        view.hideLoading()
                        // Every order returned by the request is passed to the confirmation, not
                        // just the first.
                        view.showOrderConfirmation(t)
                    }

                    override fun onSubscribe(disposable: Disposable) {
                        addDisposable(disposable)
                    }

                    override fun onError(throwable: Throwable) {
                        this@RecentOrdersPresenter.view.hideLoading()
                        // A MessageException needs a non-null message, because a null one throws
                        // inside onError. Throwables that are neither type get only the
                        // hideLoading call.
                        if (throwable is MessageException) {
                            this@RecentOrdersPresenter.view.showOrderError(throwable.message!!, order)
                        } else if (throwable is AnalyticsException) {
                            when (throwable.kind) {
                                AnalyticsException.ErrorKind.UNEXPECTED ->
                                    this@RecentOrdersPresenter.view.onError()

                                AnalyticsException.ErrorKind.REST_API ->
                                    this@RecentOrdersPresenter.view.showError(throwable.error!!.message)

                                else -> this@RecentOrdersPresenter.view.onError()
                            }
                        }
                    }
                })
    }

    fun onSignInResult(signedIn: Boolean) {
        // Only a successful sign-in reloads; otherwise the screen is left unchanged.
        if (signedIn) {
            reloadRecentOrders()
        }
    }

    fun onTimeSlotSelected(dateTimeSlot: DateTimeSlot, selectedOrder: Order) {
        // The order comes back from the picker, which received it in loadTimeSlots, so slot and
        // order stay paired.
        createOrder(dateTimeSlot, selectedOrder)
    }

    private fun loadTimeSlots(order: Order) {
        view.showLoading()
        // Slots are requested for the past order's products only, with null as the first
        // parameter.
        val params = GetDateTimeSlotsUseCase.DateTimeSlotsParams(null, order.cartProducts)
        getTimeSlotUseCase.execute(params)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(object : SingleObserver<DateTimeSlot> {

                    override fun onSuccess(newDateTimeSlot: DateTimeSlot) {
                        view.hideLoading()
                        // The first slot is marked selected before the picker opens, so the picker
                        // starts with a default choice.
                        newDateTimeSlot.timeSlot.first().apply {
                            isSelected = true
                        }
                        // The store from settings is passed alongside the slots and the order for
                        // the picker to use.
                        view.showTimeSlotPicker(newDateTimeSlot, order, appSettings.store)
                    }

                    override fun onSubscribe(disposable: Disposable) {
                        addDisposable(disposable)
                    }

                    override fun onError(throwable: Throwable) {

                        this@RecentOrdersPresenter.view.hideLoading()

                        // Throwables other than AnalyticsException get only the hideLoading call
                        // above.
                        if (throwable is AnalyticsException) {
                            when (throwable.kind) {
                                AnalyticsException.ErrorKind.UNEXPECTED ->
                                    this@RecentOrdersPresenter.view.onError()

                                AnalyticsException.ErrorKind.REST_API -> {
                                    // A REST_API error without an error body or a message shows
                                    // nothing beyond hideLoading.
                                    throwable.error?.let {
                                        it.message?.let {
                                            view.showError(it)
                                        }
                                    }
                                }

                                else -> this@RecentOrdersPresenter.view.onError()
                            }
                        }
                    }
                })
    }

    fun onChangeTimeClicked(selectedOrder: Order) {
        // Analytics go out before navigation, using the order number as the only parameter.
        sendChangeTimeEvent(selectedOrder)
        view.navigateToCheckout(selectedOrder.cartProducts, true)
    }

    fun loadRecentOrders(page: Int) {
        // With no guid, no request is made, whatever the page, and the no-orders state is shown
        // directly.
        if (appSettings.guid == null) {
            view.showNoOrders()
            return
        }

        // Only page 1 shows the loading indicator, yet every outcome calls hideLoading. For
        // example, loading page 3 shows no spinner but still hides one that may be visible.
        if (page == FIRST_PAGE) {
            view.showLoading()
        }
        recentOrdersUseCase.execute(page)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(object : SingleObserver<List<Order>> {

                    override fun onSuccess(recentOrders: List<Order>) {
                        view.hideLoading()
                        // An empty page after the first one changes nothing beyond hideLoading, so
                        // orders already on screen stay.
                        if (!recentOrders.isEmpty()) {
                            // Each non-empty page is passed on as it arrives; how pages are
                            // combined on screen is up to the view.
                            view.showOrders(recentOrders)
                        } else if (page == FIRST_PAGE) {
                            view.showNoOrders()
                        }
                    }

                    override fun onSubscribe(disposable: Disposable) {
                        addDisposable(disposable)
                    }

                    override fun onError(throwable: Throwable) {
                        view.hideLoading()
                        // Throwables other than AnalyticsException get only the hideLoading call
                        // above.
                        if (throwable is AnalyticsException) {
                            when (throwable.kind) {
                                AnalyticsException.ErrorKind.UNEXPECTED -> view.onError()
                                AnalyticsException.ErrorKind.REST_API -> {
                                    val error = throwable.error
                                    // A REST_API error without an error body shows nothing beyond
                                    // hideLoading.
                                    if (error != null) {
                                        // A server RECENT_ORDER_EMPTY code is handled like an
                                        // empty first page and shows the no-orders state, for any
                                        // page number. The return only leaves onError, so no error
                                        // message follows.
                                        if (error.apiCode == Error.ApiCode.RECENT_ORDER_EMPTY.value) {
                                            view.showNoOrders()
                                            return
                                        }
                                        // Any other REST_API error shows its message through
                                        // view.showError.
                                        view.showError(error.message)
                                    }
                                }

                                else -> view.onError()
                            }
                        }
                    }
                })
    }

    private fun sendChangeTimeEvent(order: Order) {
        val params = HashMap<String, String>()
        // Order Number is the only parameter, taken as the string form of order.number.
        params["Order Number"] = order.number.toString()
        sendAnalyticsEventUseCase.execute(AnalyticsUseCase.AnalyticEventParams("Change Time", params))
    }

    private fun sendOneClickOrderEvent(order: Order) {
        val params = HashMap<String, String>()
        params["Order Number"] = order.number.toString()
        // Carries the same parameter as the Change Time event; only the event name tells the two
        // apart.
        sendAnalyticsEventUseCase.execute(AnalyticsUseCase.AnalyticEventParams("One Click Order", params))
    }

}
