/*
 * Runs the department list screen, along with a card for the next pickup order and a rating prompt
 * for a recently completed order. onReset clears both chosen orders and, when a store is selected,
 * loads departments. A non-empty result runs chooseOrders against the stored orders, then sorts
 * and groups the departments for display. onResume refreshes the chosen pickup order, and if it is
 * no longer active, saves the updated list and chooses again. Every request runs on the io
 * scheduler, delivers on the main thread, and registers its disposable through addDisposable.
 */
package app.error.mapping

import app.analytics.session.error.AnalyticsException
import app.base.presenter.BasePresenter
import app.data.source.AppSettingsDataSource
import app.domain.scheduler.SchedulerProvider
import app.usecase.AnalyticsUseCase
import app.usecase.GetOrderUseCase
import app.usecase.GetRatingStatusUseCase
import app.usecase.GetStoreDepartmentsUseCase
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.DepartmentGroup
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.domain.models.RatingStatus
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import org.joda.time.DateTime
import org.joda.time.LocalDate

class PickupOrdersPresenter(view: DepartmentsView,
                            private val schedulerProvider: SchedulerProvider,
                            private val appSettings: AppSettingsDataSource,
                            private val departmentsUseCase: GetStoreDepartmentsUseCase,
                            private val sendAnalyticsEventUseCase: AnalyticsUseCase,
                            private val orderDetailsUseCase: GetOrderUseCase,
                            private val getRatingOrderStatusUseCase: GetRatingStatusUseCase,
                            ) : BasePresenter<DepartmentsView>(view) {
    /**
     * Set by chooseNextOrder and cleared by onReset or when a refreshed order turns inactive.
     * While it is null, onResume makes no request and no order card is shown.
     */
    private var nextPickupOrder: Order? = null

    /**
     * A completed order whose pickup time is less than an hour ago. When present, it triggers the
     * rating status check.
     */
    private var completedOrder: Order? = null

    fun onResume() {
        loadOrderDetails()
    }

    fun onPullToRefresh() {
        // A pull to refresh skips showLoading, but hideLoading still runs on the result.
        loadDepartments(true)
    }

    fun onReset() {
        nextPickupOrder = null
        completedOrder = null

        // With no store selected, both orders are cleared but nothing loads, so the view keeps
        // whatever it last showed.
        if (!appSettings.isStoreSelected) return

        loadDepartments()
    }

    /**
     * The order picked here decides whether showOrderCard runs. A rating prompt is requested only
     * when a completed order was found.
     */
    fun chooseOrders() {
        val orders = appSettings.orders
        chooseNextOrder(orders)
        // completedOrder is always overwritten, possibly with null. nextPickupOrder keeps its old
        // value when chooseNextOrder skips the search.
        chooseCompletedOrder(orders)
        if (nextPickupOrder != null) {
            model.showOrderCard()
        }
        completedOrder?.let { promptRatingIfNeeded(it) }
    }

    fun onDepartmentSelected(department: Department) {
        reportDepartmentSelected(department.name)
        model.openDepartment(department)
    }

    private fun loadOrderDetails() {
        val order = nextPickupOrder ?: return
        orderDetailsUseCase.execute(GetOrderUseCase.OrderParams(order.id))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe(object : SingleObserver<Order> {
                override fun onSuccess(order: Order) {
                    onOrderUpdated(order)
                }

                override fun onSubscribe(disposable: Disposable) {
                    addDisposable(disposable)
                }

                // Errors are ignored, so the card keeps the last status it showed.
                override fun onError(throwable: Throwable) {}
            })
    }

    private fun loadDepartments(pulledToRefresh: Boolean = false) {
        if (!pulledToRefresh) {
            model.showLoading()
        }
        departmentsUseCase.execute()
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe(object : SingleObserver<List<Department>> {
                override fun onSubscribe(disposable: Disposable) {
                    addDisposable(disposable)
                }

                override fun onSuccess(department: List<Department>) {
                    model.hideLoading()
                    if (department.isEmpty()) {
                        reportNoDepartmentFound()
                        model.showEmpty()
                    } else {
                        // Orders are chosen only when departments exist, so an empty result never
                        // shows the order card.
                        chooseOrders()
                        // mutableMapOf keeps insertion order, so groups appear in the order of
                        // their first department after sorting.
                        val departmentGroups: MutableMap<DepartmentGroup, MutableList<Department>> = mutableMapOf()
                        for (department in sortDepartments(department)) {
                            val group = department.departmentGroup
                            val departments = departmentGroups[group]
                            if (departments == null) {
                                departmentGroups[group] = mutableListOf(department)
                            } else {
                                departments.add(department)
                            }
                        }
                        model.showDepartmentGroups(departmentGroups)
                    }
                }

                override fun onError(error: Throwable) {
                    model.hideLoading()
                    // Throwables that are not AnalyticsException get only hideLoading. NETWORK
                    // adds nothing more, and REST_API shows a message only when error.error is
                    // non-null.
                    when (error) {
                        is AnalyticsException -> {
                            when (error.kind) {
                                AnalyticsException.ErrorKind.UNEXPECTED -> model.onError()
                                AnalyticsException.ErrorKind.NETWORK -> {
                                }
                                AnalyticsException.ErrorKind.REST_API -> {
                                    error.error?.let {
                                        model.showMessageDialog(it.message)
                                    }
                                }
                                else -> model.onError()
                            }
                        }
                    }
                }
            })
    }

    private fun chooseNextOrder(orders: List<Order>) {
        // The list is searched only when it is non-empty and the store number as text equals
        // lastOrderStoreNumber. Otherwise the previous choice is kept.
        if (orders.isNotEmpty() && appSettings.store.number.toString() == appSettings.lastOrderStoreNumber) {
            // A today order qualifies unless it is completed or cancelled. An order on another day
            // qualifies unless it is cancelled. The first match in list order wins, and no match
            // sets null.
            nextPickupOrder = orders.firstOrNull { isToday(it.pickUpDate) && it.status != Order.STATUS.COMPLETED && it.status != Order.STATUS.CANCELLED
                    || !isToday(it.pickUpDate) && it.status != Order.STATUS.CANCELLED }
        }
    }

    private fun chooseCompletedOrder(orders: List<Order>) {
        // For example, pickup at 10:00 is still chosen at 10:59 but not at 11:00.
        completedOrder = orders.firstOrNull { it.status != Order.STATUS.CANCELLED && it.status == Order.STATUS.COMPLETED && isWithinPickupWindow(it.pickUpDate) }
    }

    private fun sortDepartments(departments: List<Department>): List<Department> {
        // Sorts by group sortOrder, then open before closed (false sorts before true), then
        // department sortOrder. For example, closed(1) and open(2) in one group become open(2),
        // closed(1).
        return departments.sortedWith(compareBy({ it.departmentGroup.sortOrder }, { !it.isOpen }, { it.sortOrder }))
    }

    private fun onOrderUpdated(order: Order) {
        when {
            // The same rules as chooseNextOrder, so a still-active order only refreshes the status
            // shown on the card.
            isToday(order.pickUpDate) && order.status != Order.STATUS.COMPLETED && order.status != Order.STATUS.CANCELLED -> model.showOrderStatus(order.status.value, order.number.toString())
            !isToday(order.pickUpDate) && order.status != Order.STATUS.CANCELLED -> model.showOrderStatus(order.status.value, order.number.toString())
            else -> {
                // Reached when the order is completed today or cancelled.
                model.hideOrderCard()
                // The stored list is updated in place before being saved back
                val orders = appSettings.orders as ArrayList<Order>
                // Replaces the entry equal to the fetched order, so the saved list carries its new
                // status.
                orders[orders.indexOf(order)] = order
                appSettings.orders = orders
                // Cleared first, so a skipped search leaves no stale choice.
                nextPickupOrder = null
                chooseNextOrder(orders)
                // An existing completedOrder is kept. Otherwise the updated list may now yield
                // one, such as the order that just completed.
                if (completedOrder == null) {
                    chooseCompletedOrder(appSettings.orders)
                }
                if (nextPickupOrder != null) {
                    model.showOrderCard()
                }
                completedOrder?.let { promptRatingIfNeeded(it) }
            }
        }
    }


    private fun reportNoDepartmentFound() {
        // The event carries the selected store's number as text.
        sendAnalyticsEventUseCase.execute(AnalyticsUseCase.AnalyticEventParams("No Department Found", hashMapOf("Store Number" to appSettings.store.number.toString())))
    }

    private fun reportDepartmentSelected(name: String) {
        sendAnalyticsEventUseCase.execute(AnalyticsUseCase.AnalyticEventParams("Select Department", hashMapOf("Department Name" to name, "Store Number" to appSettings.store.number.toString())))
    }

    private fun isToday(pickUpDate: Long): Boolean {
        // Compares calendar dates in the default time zone, with pickUpDate read as epoch
        // milliseconds.
        return LocalDate().isEqual(LocalDate(pickUpDate))
    }

    private fun isWithinPickupWindow(pickUpDate: Long): Boolean {
        // Adds 3,600,000 ms, which is one hour, to the pickup time.
        return DateTime().isBefore(DateTime(pickUpDate).plus(60 * 60 * 1000))
    }

    private fun promptRatingIfNeeded(completedOrder: Order) {
        getRatingOrderStatusUseCase.execute()
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe(object : SingleObserver<RatingStatus> {
                override fun onSubscribe(disposable: Disposable) {
                    addDisposable(disposable)
                }

                override fun onSuccess(ratingStatus: RatingStatus) {
                    // The snackbar needs a customer that allows rating and a NOT_RATED status. A
                    // missing customer or any error shows nothing.
                    if (appSettings.getCustomer()?.isRatingAllowed == true &&  ratingStatus == RatingStatus.NOT_RATED) {
                        model.showSnackbar(completedOrder.id, completedOrder.sequence)
                    }
                }

                override fun onError(e: Throwable) {}
            })
    }

    companion object
}
