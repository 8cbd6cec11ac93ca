/*
 * Places an order for one or more pickup groups. It resolves a GUID for the customer, builds a
 * request from the cart groups and their selected time slots, and sends it through the order data
 * source. On success it may clear the cart, records analytics for each returned order and saves
 * the orders in app settings. Cart group i is paired with date slot i and, in the results, with
 * order i, so these lists must line up. Validation errors from the API are turned into message
 * exceptions.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.OrderDataSource
import app.analytics.session.error.AnalyticsException
import app.analytics.session.error.MessageException
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Customer
import com.taltelin.orderahead.domain.models.DateTimeSlot
import com.taltelin.orderahead.domain.models.Error
import com.taltelin.orderahead.domain.models.MLAnalyticEvent
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.domain.reqmodels.DepartmentGroupReq
import com.taltelin.orderahead.domain.reqmodels.IngredientGroupsReq
import com.taltelin.orderahead.domain.reqmodels.IngredientReq
import com.taltelin.orderahead.domain.reqmodels.PlaceOrderReq
import com.taltelin.orderahead.domain.reqmodels.ProductReq
import io.reactivex.Single
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class PlaceOrderUseCase(private val appSettings: AppSettingsDataSource,
                        private val cartUseCase: CartUseCase,
                        private val sendMLAnalyticsEventUseCase: SessionAnalyticsTracker,
                        private val sendAnalyticsEventUseCase: AnalyticsUseCase,
                        private val createGuidUseCase: CreateGuidUseCase,
                        private val ordersDataSource: OrderDataSource) :
    UseCase<PlaceOrderUseCase.PlaceOrderParams, Single<List<Order>>>() {

    override fun execute(params: PlaceOrderParams?): Single<List<Order>> {
        val store = appSettings.getStore()
        // Null params throw here, because the customer and cart come only from the params.
        val customer = params!!.customer
        val cartProducts = params.cartProducts
        val dateTimeSlots = params.dateTimeSlots
        val isTest = params.isTest

        // The flag is set on the caller's own customer object, and that object is then read when
        // the request is built below.
        if (store.isNonKPS) {
            // Always send UserProfile order email to be true
            customer.isOrderEmailNotificationEnabled = true
        }

        // A new GUID is created for guests without one or whose email differs from the saved customer
        val guid = if (appSettings.isGuest() && (appSettings.guid == null || customer.email != appSettings.customer?.email)) {
            createGuidUseCase.execute(CreateGuidUseCase.GuidParams(customer.email))
        } else {
            // Outside the new-GUID case a saved guid must already exist, or this throws.
            Single.just(appSettings.guid!!)
        }

        // The request is built and sent only once the GUID resolves, so a failed GUID lookup fails
        // the whole Single without calling the order source.
        return guid.flatMap {
            // The let block ignores its receiver and uses the store read at the start of execute.
            ordersDataSource.placeOrder(appSettings.getStore().let { store.number.toString() }, buildPlaceOrderReq(customer, cartProducts, dateTimeSlots, it), isTest)
                .doOnSuccess { orders ->
                    if (!params.oneClickOrder) {
                        // One-click orders leave the cart as it is. Otherwise the cart is cleared
                        // only after the order call succeeds.
                        cartUseCase.execute(CartUseCase.CartActionWrapper(CartUseCase.ClearCartAction()))
                    }
                    // When two or more orders come back, every order's analytics reports a split
                    // order.
                    val splitOrder = orders.size > 1
                    orders.forEachIndexed { index, order ->
                        // set each order relative product list
                        order.cartProducts = cartProducts[index]
                        // Analytics are sent after the order's products are set, because the total
                        // and item count are computed from them.
                        sendPlaceOrderAnalytics(order, splitOrder, params.oneClickOrder)
                    }
                    // For these stores the saved list is replaced with one order per pickup date.
                    // For example, orders 12 and 9 at the same pickup time sort to 9 then 12, and
                    // only 9 is kept.
                    if (!appSettings.getStore().isNonKPS) {
                        // order dates are not unique check amd make it unique starting with the lower date time
                        appSettings.orders = orders.sortedWith(compareBy<Order>({ it.pickUpDate }, { it.number })).distinctBy { it.pickUpDate }
                        // The store number is read again here and saved as a string alongside the
                        // orders.
                        appSettings.lastOrderStoreNumber = appSettings.getStore().number.toString()
                    }
                }
                .onErrorResumeNext { throwable ->
                    return@onErrorResumeNext if (throwable is AnalyticsException && throwable.error!!.apiCode == Error.ApiCode.VALIDATION_ERROR.value) {
                        // Only API validation errors are rewrapped, keeping just their message.
                        // Any other error, including an AnalyticsException with another code,
                        // passes through unchanged.
                        Single.error(MessageException(throwable.error!!.message))
                    } else {
                        Single.error(throwable)
                    }
                }
        }
    }

    /**
     * Sends one general analytics event with the order details as strings, then one ML event that
     * carries the order's products, each converted by the tracker.
     */
    private fun sendPlaceOrderAnalytics(order: Order, splitOrder: Boolean, oneClickOrder: Boolean) {
        val attributesMap = HashMap<String, String>()
        attributesMap["Store Number"] = order.storeNumber.toString()
        attributesMap["Order Number"] = order.number.toString()
        attributesMap["Order Sequence"] = order.sequence.toString()
        // This is the device's current time when the event is sent, not a value taken from the
        // order.
        attributesMap["Order Date"] = DateTimeFormat.forPattern("MMM d, YYYY").print(DateTime())
        attributesMap["Order Pickup Date"] = DateTimeFormat.forPattern("MMM d, YYYY").print(order.pickUpDate)
        attributesMap["Order Pickup Time"] = DateTimeFormat.forPattern("hh:mm a").print(order.pickUpDate)
        // The total is in cents and truncated. For example, prices 2.50 and 1.999 sum to 4.499,
        // times 100 gives 449.9, and 449 is reported.
        attributesMap["Order Total"] = (order.cartProducts.sumByDouble { it.totalPrice } * 100).toInt().toString()
        attributesMap["Split Order"] = splitOrder.toString()
        attributesMap["Order Source"] = "Android"
        // This counts units, not lines: two products with quantities 2 and 3 give 5.
        attributesMap["Number of Items"] = order.cartProducts.sumBy { it.quantity }.toString()
        val eventName = when (oneClickOrder) {
            false -> "Place Order"
            else -> "Place One Click Order"
        }
        sendAnalyticsEventUseCase.execute(AnalyticsUseCase.AnalyticEventParams(eventName, attributesMap))
        val event = sendMLAnalyticsEventUseCase.createEvent(MLAnalyticEvent.EVENT_PLACE_ORDER)
        // A new list replaces any product list already on the event before the cart products are
        // added.
        event.productList = ArrayList<MLAnalyticEvent.Product>()
        (event.productList as ArrayList<MLAnalyticEvent.Product>).addAll(order.cartProducts.map { sendMLAnalyticsEventUseCase.cartProductToAnalyticsProduct(it) })
        sendMLAnalyticsEventUseCase.execute(SessionAnalyticsTracker.EventWrapper(event))
    }

    /**
     * Builds one department group per cart group. Cart group i takes date slot i, so dateTimeSlots
     * needs at least as many entries as cartProducts.
     */
    private fun buildPlaceOrderReq(customer: Customer, cartProducts: List<List<CartProduct>>, dateTimeSlots: List<DateTimeSlot>, guid: String): PlaceOrderReq {
        val departmentsReq = cartProducts.mapIndexed { index, it ->
            val products = it.map(this::toProductReq)
            val slot = dateTimeSlots[index]
            // A selected slot must exist, or first throws.
            val timeSlot = slot.timeSlot.first { it.isSelected }
            val asapTime: String?
            val pickupTimeSlot = when {
                // For an ASAP choice, the ASAP slot's time goes in its own field and the slot at
                // index 1 supplies the pickup time, so such a slot list needs at least two
                // entries.
                timeSlot.isASAP -> {
                    asapTime = timeSlot.time
                    slot.timeSlot[1]
                }
                else -> {
                    asapTime = null
                    timeSlot
                }
            }
            // The date is sent as year-month-day with no time part.
            val date = DateTimeFormat.forPattern("yyyy-MM-dd").print(slot.date)
            DepartmentGroupReq(date, asapTime, pickupTimeSlot.time, products)
        }
        return PlaceOrderReq(customer.fullName, customer.email, customer.mobileNumber, customer.loyaltyCard, customer.isOrderSMSNotificationEnabled, customer.isOrderEmailNotificationEnabled,
            guid, departmentsReq)
    }

    private fun toProductReq(it: CartProduct): ProductReq {

        // Products without ingredients send null rather than an empty list.
        val ingredients = if (it.ingredients.isNotEmpty()) {
            val ingredientGroupsReq = mutableListOf<IngredientGroupsReq>()
            // Group ingredients by their ingredient group
            it.ingredients.groupBy { it.ingredientGroup }.forEach { ingredientsGroup ->
                val ingredients = mutableListOf<IngredientReq>()
                ingredientsGroup.value.forEach {
                    ingredients.add(IngredientReq(it.id, it.name, it.price.toString(), it.hexColor))
                }
                // Each ingredient group becomes one entry with the group's id, name and cake part.
                // The ingredients inside it keep their cart order, because groupBy preserves
                // encounter order.
                ingredientGroupsReq.add(IngredientGroupsReq(ingredientsGroup.key.id, ingredientsGroup.key.name, ingredientsGroup.key.cakePart.apiValue, ingredients))
            }

            ingredientGroupsReq
        } else {
            null
        }
        // Every cart product must have a department, or the !! throws. Price and weight are sent
        // as strings, and a missing weight, thickness or variant is sent as null.
        return ProductReq(it.id, it.department!!.id, it.category.id, it.upc, it.price.toString(), ingredients,
            it.weighted?.value?.toString(), it.thickness?.name, it.quantity, it.instruction, it.isCakeBuilder,
            it.cakeShape.apiValue, it.isVariant, it.variant?.id, it.isCake, it.cakeMessage)
    }

    /**
     * isTest is passed through to the data source as given, including null.
     */
    class PlaceOrderParams(val customer: Customer, val cartProducts: List<List<CartProduct>>, val dateTimeSlots: List<DateTimeSlot>,
                           val oneClickOrder: Boolean = false, val isTest: Boolean? = null)
}
