/*
 * Loads fresh-deal products, groups them into one item per department and drives FreshDealsView.
 * start() shows the empty view when no departments are configured. Otherwise it begins the load
 * and sends an analytics event. The load runs the products use case on the io scheduler, delivers
 * on the main thread and registers its subscription with the base presenter. On success the
 * grouped, sorted items are kept in freshDealsItems, which onSeeAllClicked later passes on whole.
 * Every error ends in the empty view.
 */
package app.ui.freshdeals

import app.base.presenter.BasePresenter
import com.taltelin.orderahead.domain.models.FreshDealsItem
import com.taltelin.orderahead.domain.models.Product
import app.domain.scheduler.SchedulerProvider
import app.data.source.AppSettingsDataSource
import app.usecase.AnalyticsUseCase
import app.usecase.GetProductsUseCase
import app.analytics.session.error.AnalyticsException
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class FreshDealsPresenter @Inject constructor(
        private val view: FreshDealsView,
        private val freshDealProductsUseCase: GetProductsUseCase,
        private val sendAnalyticsEventUseCase: AnalyticsUseCase,
        private val schedulerProvider: SchedulerProvider,
        private val appSettings: AppSettingsDataSource) : BasePresenter<FreshDealsView>(view) {

    /**
     * Filled only in onSuccess, with addAll. It is shared with onSeeAllClicked, so before a load
     * succeeds "see all" passes an empty list.
     */
    private val freshDealsItems = ArrayList<FreshDealsItem>()

    fun start() {
        // When no departments are configured, the view goes to empty without any product load or
        // analytics event.
        if (appSettings.departments.isEmpty()) {
            view.showEmpty()
        } else {
            loadFreshDeals()
            sendAnalytics()
        }
    }

    /**
     * Opens the department list with all loaded fresh deals.
     */
    fun onSeeAllClicked() {
        view.openDepartmentList(freshDealsItems)
    }

    /**
     * Load fresh deal products.
     */
    private fun loadFreshDeals() {
        // Every path through onSuccess and onError calls hideLoading, which matches this
        // showLoading.
        view.showLoading()
        freshDealProductsUseCase.execute()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(object : SingleObserver<List<Product>> {
                    override fun onSubscribe(d: Disposable) {
                        // Hands the subscription to the base presenter through addDisposable.
                        addDisposable(d)
                    }

                    override fun onSuccess(products: List<Product>) {
                        view.hideLoading()
                        if (products.isNotEmpty()) {
                            freshDealsItems.addAll(groupByDepartment(products))
                            // The view gets the grouped items, but count is products.size: 5
                            // products in 2 departments give 2 items and a count of 5.
                            view.showItems(freshDealsItems, products.size)
                        } else {
                            view.showEmpty()
                        }
                    }

                    // The empty view is always shown. Only an AnalyticsException adds a message, and
                    // a REST error with no body adds none.
                    override fun onError(e: Throwable) {
                        view.hideLoading()
                        view.showEmpty()
                        if (e is AnalyticsException) {
                            // UNEXPECTED and any kind not listed here show the generic error.
                            when (e.kind) {
                                AnalyticsException.ErrorKind.UNEXPECTED -> view.onError()
                                AnalyticsException.ErrorKind.REST_API -> {
                                    e.error?.let { restError -> view.showMessageDialog(restError.message) }
                                }
                                AnalyticsException.ErrorKind.NETWORK -> {
                                    // network errors only show the empty view
                                }
                                else -> view.onError()
                            }
                        }
                    }
                })
    }

    /**
     * Sends analytics information regarding the view.
     */
    private fun sendAnalytics() {
        // Sent with empty parameters on each start() that has departments, before the load result
        // is known.
        sendAnalyticsEventUseCase.execute(
                AnalyticsUseCase.AnalyticEventParams("Select Fresh Deals", hashMapOf())
        )
    }

    fun onItemClicked(freshDealsItem: FreshDealsItem) {
        // Wraps the single item in a list, so the department list gets the same shape as from "see
        // all".
        view.openDepartmentList(mutableListOf(freshDealsItem))
    }

    /**
     * This method converts list of product to list of FreshDeal item object
     */
    @Suppress("UNCHECKED_CAST")
    private fun groupByDepartment(products: List<Product>): List<FreshDealsItem> {
        // Every product must have a department, because a null department throws here. groupBy
        // keeps keys in first-seen order and keeps the product order within each group.
        val groupedDepartment = products.groupBy { it.department!!.id }
        // Each item takes its department object from the last product in its group. For example,
        // products A(d1), B(d2), C(d1) give d1:[A, C] with C's department, and d2:[B]. The stable
        // sort then orders the groups by sortOrder, and equal values keep the grouping order.
        return groupedDepartment.map { group ->
            FreshDealsItem(group.value as ArrayList<Product>, group.value.last().department!!)
        }.sortedWith(DepartmentSortComparator())
    }

    /**
     * Sorts the department by sort order.
     */
    class DepartmentSortComparator<T> : Comparator<T> {
        /**
         * Casts both arguments to FreshDealsItem and orders them ascending by department
         * sortOrder, so 1 comes before 3.
         */
        override fun compare(department1: T, department2: T) =
                ((department1 as FreshDealsItem).department.sortOrder compareTo (department2 as FreshDealsItem).department.sortOrder)
    }
}
