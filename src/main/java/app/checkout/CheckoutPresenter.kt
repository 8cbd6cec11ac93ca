/*
 * Drives a checkout screen that splits the cart into one checkout cart per department group,
 * fetches a time-slot set for each cart in turn, and then places orders for all carts together.
 * setCartProducts builds and sorts the carts and starts the chain. Each successful slot load calls
 * processNextCheckoutCart, which advances currentCallPosition. After the last cart has been
 * started, a signed-in user without a loaded customer gets the profile fetched. submitCustomerInfo
 * fills in or creates the customer, then places the orders, and on success writes the customer
 * back to app settings. Every Rx call subscribes on the io scheduler, delivers on the main thread
 * and hands its Disposable to addDisposable.
 */
package app.checkout

import app.base.presenter.BasePresenter
import app.data.source.AppSettingsDataSource
import app.domain.scheduler.SchedulerProvider
import app.usecase.AnalyticsUseCase
import app.usecase.CustomerFetchUseCase
import app.usecase.GetDateTimeSlotsUseCase
import app.usecase.PlaceOrderUseCase
import app.analytics.session.error.AnalyticsException
import app.analytics.session.error.MessageException
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Customer
import com.taltelin.orderahead.domain.models.DateTimeSlot
import com.taltelin.orderahead.domain.models.DepartmentGroup
import com.taltelin.orderahead.domain.models.Error
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.domain.models.PhoneNumber
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class CheckoutPresenter @Inject constructor(private val view: CheckoutView,
                        private val appSettings: AppSettingsDataSource,
                        private val schedulerProvider: SchedulerProvider,
                        private val sendAnalyticsEventUseCase: AnalyticsUseCase,
                        private val profileUseCase: CustomerFetchUseCase,
                        private val getTimeSlotUseCase: GetDateTimeSlotsUseCase,
                        private val createOrderUseCase: PlaceOrderUseCase) : BasePresenter<CheckoutView>(view) {
    /**
     * Set from app settings, from the profile fetch or by updateCustomerInfo; code that only may
     * have a customer checks ::customer.isInitialized first, while createOrders relies on
     * submitCustomerInfo having set it just before.
     */
    private lateinit var customer: Customer

    /**
     * One entry per department group, in ascending sortOrder; entries are found by indexOf, which
     * matches on department group id, and replaced in place.
     */
    private val checkoutCartList = ArrayList<CheckoutCart>()

    /**
     * Index of the last cart whose time-slot load was started by the chain; -1 means none yet, and
     * it is never reset or decreased.
     */
    private var currentCallPosition = -1

    fun onSignInClicked() {
        model.openSignIn()
    }

    fun onResume() {
        sendCheckoutScreenAnalytics()
    }

    /**
     * Shows the customer saved in the app settings, if any,
     * and continues loading the time slots of the checkout carts.
     */
    fun loadSavedCustomer() {
        // With no stored customer nothing happens here, not even a chain advance.
        appSettings.customer?.let {
            customer = it

            model.apply {
                showCustomer(customer)
            }

            // Check if there are any more checkout cart time slots
            // that we need to fetch times for.
            processNextCheckoutCart()
        }
    }

    /**
     * Advances the time-slot sequence.
     */
    fun loadNextTimeSlots() {
        // Process the next call.
        processNextCheckoutCart()
    }

    private fun processNextCheckoutCart() {
        // Pre-increments before indexing; with 3 carts the position goes -1→0, 0→1, 1→2, and at 2
        // the test 2 < 2 fails so the else branch runs.
        if (currentCallPosition < checkoutCartList.size - 1) {
            checkoutCartList[++currentCallPosition].let {
                loadTimeSlots(it)
            }
        } else {
            // Runs only after the last cart has been started, with a user signed in and no
            // customer loaded yet.
            if (!appSettings.isGuest && ! ::customer.isInitialized) {
                // Load the customer profile once all time slots have been fetched
                loadCustomerProfile()
            }
        }
    }

    /**
     * Shows loading, fetches the profile and on success stores and shows it; a second call would
     * fetch again, but processNextCheckoutCart only calls this while customer is uninitialized.
     */
    private fun loadCustomerProfile() {
        model.run {
            showLoading()

            profileUseCase.execute()
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe(object: SingleObserver<Customer> {
                        override fun onSuccess(newCustomer: Customer) {
                            hideLoading()

                            customer = newCustomer

                            model.showCustomer(customer)
                        }

                        override fun onSubscribe(d: Disposable) {
                            addDisposable(d)
                        }

                        // Throwables other than AnalyticsException only reach hideLoading.
                        override fun onError(e: Throwable) {
                            hideLoading()

                            when (e) {
                                is AnalyticsException -> {
                                    // Only AnalyticsException gets a message: UNEXPECTED and every
                                    // kind other than REST_API fall to onError.
                                    when (e.kind) {
                                        AnalyticsException.ErrorKind.UNEXPECTED -> {
                                            onError()
                                        }
                                        AnalyticsException.ErrorKind.REST_API -> {
                                            // A session-expired API code gets showSessionExpired. Other
                                            // REST errors show their message when one is present.
                                            if ((e.error != null) &&
                                                    (e.error!!.apiCode == Error.ApiCode.SIGN_IN_SESSION_EXPIRED.value)) {
                                                // Session expired
                                                showSessionExpired()
                                            } else {
                                                e.error?.let { error ->
                                                    showMessageDialog(error.message)
                                                }
                                            }
                                        }
                                        else -> {
                                            onError()
                                        }
                                    }
                                }
                            }
                        }
                    })
        }
    }

    /**
     * Saves the customer to the app settings, or otherwise only updates the
     * notification preferences of the customer already saved there.
     */
    private fun saveCustomerToSettings() {
        // For a signed-in user, only the two notification flags are copied onto the stored
        // customer. If nothing is stored, nothing is saved.
        if (appSettings.isGuest) {
            // A guest has no server profile, so the whole customer built at checkout is stored.
            appSettings.customer = customer
        } else {
            appSettings.customer?.let {
                it.isOrderEmailNotificationEnabled = customer.isOrderEmailNotificationEnabled
                it.isOrderSMSNotificationEnabled = customer.isOrderSMSNotificationEnabled

                appSettings.customer = it
            }
        }
    }

    private fun sendCheckoutScreenAnalytics() {
        AnalyticsUseCase
                .AnalyticEventParams(
                        "View Checkout Screen", HashMap())
                .apply {
                    sendAnalyticsEventUseCase.execute(this)
                }
    }

    /**
     * Splits at the first space only: "Ann Marie Lee" gives "Ann" and "Marie Lee", "Ann " gives
     * "Ann" and "", and " Ann" gives "" and "Ann".
     */
    private fun updateCustomerInfo(customerName: String, customerEmail: String, customerPhone: String, isEmailNotificationEnabled: Boolean, isSMSNotificationEnabled: Boolean) {
        val nameArray = customerName.split(" ", limit = 2)

        val firstName: String
        val lastName: String

        if (nameArray.size == 2) {
            firstName = nameArray[0]
            lastName = nameArray[1]
        } else {
            // Otherwise, the whole name is used as the first name.
            firstName = customerName
            lastName = ""
        }

        // Always exactly one number, labelled "mobile", which on an existing customer replaces all
        // stored phone numbers.
        val phoneNumbers = ArrayList<PhoneNumber>().apply {
            add(PhoneNumber("mobile", customerPhone))
        }

        if (::customer.isInitialized) {
            customer.firstName = firstName
            customer.lastName = lastName
            customer.phoneNumbers = phoneNumbers
            customer.email = customerEmail
            customer.isOrderEmailNotificationEnabled = isEmailNotificationEnabled
            customer.isOrderSMSNotificationEnabled = isSMSNotificationEnabled
        } else {
            // A customer built here takes appSettings.deviceId as its first constructor argument.
            customer = Customer(appSettings.deviceId,
                    firstName,
                    lastName,
                    customerEmail,
                    phoneNumbers,
                    null,
                    isEmailNotificationEnabled,
                    isSMSNotificationEnabled)
        }
    }

    /**
     * The request uses the date of the cart's current slot set, null before the first load, plus
     * the cart's products, and the result replaces the cart's whole timeSlot.
     */
    private fun loadTimeSlots(checkoutCart: CheckoutCart) {
        model.run {
            showLoading()
            
            val params = GetDateTimeSlotsUseCase.DateTimeSlotsParams(checkoutCart.timeSlot?.date,
                    checkoutCart.departmentGroupProducts)

            getTimeSlotUseCase.execute(params)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe(object: SingleObserver<DateTimeSlot> {
                        // An empty slot list leaves nothing selected; the cart is still updated
                        // and the chain advances.
                        override fun onSuccess(newDateTimeSlot: DateTimeSlot) {
                            hideLoading()

                            // Pre-select the first time slot
                            newDateTimeSlot.timeSlot.firstOrNull()?.isSelected = true

                            checkoutCart.timeSlot = newDateTimeSlot
                            // Place Order needs a chosen time in every cart.
                            if (checkoutCartList.all { it.timeSlot?.timeSlot?.any { slot -> slot.isSelected } == true }) enablePlaceOrder() else disablePlaceOrder()

                            // Passes the chain position, not the index of checkoutCart, so a
                            // reload started from updateCheckoutCart still reports
                            // currentCallPosition.
                            model.showTimeSlots(currentCallPosition)

                            // Proceed to the next time slot.
                            processNextCheckoutCart()
                        }

                        override fun onSubscribe(d: Disposable) {
                            addDisposable(d)
                        }

                        // A failure does not call processNextCheckoutCart, so later carts stay
                        // unloaded until loadNextTimeSlots is called.
                        override fun onError(e: Throwable) {
                            hideLoading()
                            disablePlaceOrder()

                            when (e) {
                                is AnalyticsException -> {
                                    when (e.kind) {
                                        AnalyticsException.ErrorKind.UNEXPECTED -> {
                                            onError()
                                        }
                                        AnalyticsException.ErrorKind.REST_API -> {
                                            e.error?.let { error ->
                                                showMessageDialog(error.message)
                                            }
                                        }
                                        else -> {
                                            onError()
                                        }
                                    }
                                }
                            }
                        }
                    })
        }
    }

    /**
     * Collects products and slots for every cart; timeSlot!! throws if any cart has no slot set
     * yet, which loadTimeSlots guards against by enabling Place Order only when every cart has a
     * selected slot.
     */
    private fun createOrders() {
        model.showLoading()
        
        // Parallel lists: index i in both belongs to checkoutCartList[i].
        val cartProductList = ArrayList<List<CartProduct>>()
        val timeSlotList = ArrayList<DateTimeSlot>()

        for (checkoutCart in checkoutCartList) {
            cartProductList.add(checkoutCart.departmentGroupProducts)

            timeSlotList.add(checkoutCart.timeSlot!!)
        }

        val params = PlaceOrderUseCase.PlaceOrderParams(customer,
                cartProductList, timeSlotList)

        createOrderUseCase.execute(params)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(object: SingleObserver<List<Order>> {
                    // The customer is saved only after the orders succeed, so a failed order
                    // leaves app settings unchanged.
                    override fun onSuccess(orderList: List<Order>) {
                        model.apply {
                            hideLoading()

                            // Save the customer.
                            saveCustomerToSettings()

                            // Show the created orders.
                            showOrders(orderList)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    // MessageException shows its message, REST_API errors show a place-order error
                    // only when error is present, and other throwables only hide loading.
                    override fun onError(e: Throwable) {
                        model.apply {
                            hideLoading()

                            when (e) {
                                is MessageException -> {
                                    e.message?.let {
                                        showMessageDialog(it)
                                    }
                                }
                                is AnalyticsException -> {
                                    when (e.kind) {
                                        AnalyticsException.ErrorKind.UNEXPECTED -> {
                                            onError()
                                        }
                                        AnalyticsException.ErrorKind.REST_API -> {
                                            if (e.error != null) {
                                                showPlaceOrderError(e.error!!.message)
                                            }
                                        }
                                        else -> {
                                            onError()
                                        }
                                    }
                                }
                            }
                        }
                    }
                })
    }

    /**
     * indexOf matches on department group id, so a changed cart object finds its old entry; if no
     * entry matches, index is -1 and the set call throws IndexOutOfBoundsException. The slots are
     * then reloaded for the cart's date.
     */
    fun updateCheckoutCart(checkoutCart: CheckoutCart) {
        val index = checkoutCartList.indexOf(checkoutCart)
        checkoutCartList[index] = checkoutCart
        model.refreshCheckoutCart(index)

        loadTimeSlots(checkoutCart)
    }

    /**
     * Same replacement as updateCheckoutCart, without reloading time slots.
     */
    fun onCheckoutCartChanged(checkoutCart: CheckoutCart) {
        val index = checkoutCartList.indexOf(checkoutCart)
        checkoutCartList[index] = checkoutCart
        model.refreshCheckoutCart(index)
    }

    fun selectDate(checkoutCart: CheckoutCart) {
        model.showDatePicker(checkoutCart)
    }

    fun selectTime(checkoutCart: CheckoutCart) {
        model.showTimePicker(checkoutCart)
    }

    fun submitCustomerInfo(customerName: String, customerEmail: String, customerPhone: String, isEmailNotificationEnabled: Boolean, isSMSNotificationEnabled: Boolean) {
        updateCustomerInfo(customerName, customerEmail, customerPhone, isEmailNotificationEnabled, isSMSNotificationEnabled)

        createOrders()
    }

    /**
     * Shows the stored customer if there is one, and hides sign-in once the user is not a guest.
     */
    fun refreshCustomer(forceRefresh: Boolean) {
        appSettings.customer?.let {
            customer = it

            model.showCustomer(customer)
        }

        if (!appSettings.isGuest) {
            model.hideSignIn()
        }
    }

    /**
     * Groups products by department group, sorts the groups, shows them and starts the time-slot
     * chain. addAll appends, so each call adds its carts after any already held.
     */
    fun setCartProducts(cartProducts: List<CartProduct>, isReorder: Boolean) {
        val departmentGroupMap = linkedMapOf<DepartmentGroup, ArrayList<CartProduct>>()

        // Dynamically build orders
        for (cartProduct in cartProducts) {
            // department!! throws if any product has no department.
            val departmentGroup = cartProduct.department!!.departmentGroup
            var departmentGroupProducts = departmentGroupMap[departmentGroup]

            if (departmentGroupProducts == null) {
                departmentGroupProducts = arrayListOf()

                departmentGroupMap[departmentGroup] = departmentGroupProducts
            }

            departmentGroupProducts.add(cartProduct)
        }

        // The LinkedHashMap keeps first-seen group order, and the stable sort below keeps that
        // order among groups with equal sortOrder.
        val checkoutCartList = departmentGroupMap.mapTo(ArrayList(departmentGroupMap.count())) {
            CheckoutCart(it.key, it.value)
        }

        // Sort orders
        checkoutCartList.sortWith(CheckoutCartComparator())

        this.checkoutCartList.addAll(checkoutCartList)

        // Show departments.
        model.showDepartments(this.checkoutCartList)

        val store = appSettings.store

        // Notification options are hidden when the store's isNonKPS flag is true, and the store is
        // shown in every case.
        if (store.isNonKPS) {
            model.hideNotificationOptions()
        }

        model.showStore(store)

        // For a guest, the stored customer is shown directly; otherwise the view is
        // asked to refresh.
        if (appSettings.isGuest) {
            appSettings.customer?.let {
                customer = it

                model.showCustomer(customer)
            }
        } else {
            model.hideSignIn()
        }

        // Load the default time slots of the departments.
        processNextCheckoutCart()

        // Sum all costs in the cart.
        var totalCost = 0.0

        // Sums totalPrice over the input products: 3.5 and 4.25 give 7.75, and an empty list gives
        // 0.0.
        for (cartProduct in cartProducts) {
            totalCost += cartProduct.totalPrice
        }

        model.showTotal(totalCost)
    }

    /**
     * Equality uses only departmentGroup.id, which is what lets indexOf find an edited copy of a
     * cart in checkoutCartList.
     */
    class CheckoutCart(val departmentGroup: DepartmentGroup,
        val departmentGroupProducts: List<CartProduct>,
        var timeSlot: DateTimeSlot? = null) {
        // Compare by department group id.
        override fun equals(other: Any?): Boolean {
            return departmentGroup.id == (other as CheckoutCart).departmentGroup.id
        }

        override fun hashCode(): Int {
            var result = departmentGroup.hashCode()

            result = 31 * result + departmentGroupProducts.hashCode()
            result = 31 * result + (timeSlot?.hashCode() ?: 0)

            return result
        }
    }

    class CheckoutCartComparator : Comparator<CheckoutCart> {
        override fun compare(o1: CheckoutCart, o2: CheckoutCart): Int {
            // Ascending by the group's sortOrder.
            return compareValues(o1.departmentGroup.sortOrder, o2.departmentGroup.sortOrder)
        }
    }
}
