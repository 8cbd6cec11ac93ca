/*
 * Drives the search screen. Each query change decides which header state the view shows, and from
 * three characters on it runs SearchUseCase on the io scheduler, with results delivered on the
 * main thread. Only one search is in flight at a time, because each new search or short query
 * first disposes the stored subscription. Results and failures are mapped to view calls on model.
 * Searches and product selections send analytics events, and product selections also send a
 * VIEW_ITEM event through SessionAnalyticsTracker.
 */
package app.search

import app.base.presenter.BasePresenter
import app.domain.scheduler.SchedulerProvider
import app.data.source.AppSettingsDataSource
import app.usecase.AnalyticsUseCase
import app.usecase.SearchUseCase
import app.usecase.SessionAnalyticsTracker
import app.analytics.session.error.AnalyticsException
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.Error
import com.taltelin.orderahead.domain.models.MLAnalyticEvent
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.domain.models.Search
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.HashMap
import javax.inject.Inject

/**
 * Presents the search screen use cases.
 */
class SearchPresenter @Inject constructor(
    view: SearchView,
    private val schedulerProvider: SchedulerProvider,
    private val appSettings: AppSettingsDataSource,
    private val sendMLAnalyticsEventUseCase: SessionAnalyticsTracker,
    private val sendAnalyticsEventUseCase: AnalyticsUseCase,
    private val searchUseCase: SearchUseCase) : BasePresenter<SearchView>(view) {

    private var subscription: Disposable? = null

    fun onViewCreated() {
    }

    fun onSearchQueryChanged(searchQuery: String) {
        // The 1..2 range is written out rather than derived from SEARCH_MINIMUM_QUERY_LENGTH, so
        // it must be kept in step with that constant; an empty query gets showSearchInfo.
        if (searchQuery.length in 1..2) {
            model.showRequestButtonOnly()
        } else {
            model.showSearchInfo()
        }

        // For example, "ab" shows only the request button, cancels any running search and hides
        // results, while "abc" shows the search info and starts a search.
        if (searchQuery.length >= SEARCH_MINIMUM_QUERY_LENGTH) {
            performSearch(searchQuery)
        } else {
            subscription?.dispose()
            model.hideSearchResults()
        }
    }

    fun onDepartmentClicked(department: Department) {
        model.openDepartment(department)
    }

    fun onProductClicked(product: Product) {
        model.openProduct(product)
        trackProductView(product)
    }

    fun onRequestProductClicked() {
        model.showRequestProductDialog()
        trackRequestProductTapped()
    }

    /**
     * event hit when customer tap on the Request Product
     */
    private fun trackRequestProductTapped() {
        val eventName = "Tapped On Request Product"
        sendAnalyticsEventUseCase.execute(AnalyticsUseCase.AnalyticEventParams(eventName, HashMap()))
    }

    private fun performSearch(query: String) {
        // Disposing first drops the callback of an older query, so a slow earlier response cannot
        // overwrite the results for newer text.
        subscription?.dispose()
        searchUseCase.execute(SearchUseCase.SearchParams(query))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe(object : SingleObserver<Search> {
                override fun onSuccess(search: Search) {

                    when {
                        query.length < SEARCH_MINIMUM_QUERY_LENGTH -> model.hideSearchResults()
                        // A result with neither departments nor products is tracked with Results
                        // Found "No" before the empty state is shown.
                        search.departments.isEmpty() && search.products.isEmpty() -> {
                            trackSearchResults(query, false)
                            model.showNoSearchResults()
                        }
                        else -> {
                            // Departments and products are shown or hidden independently, so a
                            // result with only products hides the departments section.
                            if (!search.departments.isEmpty()) {
                                model.showDepartments(search.departments)
                            } else {
                                model.hideDepartments()
                            }

                            if (!search.products.isEmpty()) {
                                model.showProducts(search.products)
                            } else {
                                model.hideProducts()
                            }
                            trackSearchResults(query, true)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    // Only AnalyticsException values are mapped to view calls here, according to
                    // their kind.
                    if (e is AnalyticsException) {
                        when (e.kind) {
                            AnalyticsException.ErrorKind.UNEXPECTED -> model.onError()
                            // A REST error with no error object produces no view call.
                            AnalyticsException.ErrorKind.REST_API -> e.error?.let {
                                // A validation error from the API is shown as an empty result
                                // rather than as a message.
                                if (it.apiCode == Error.ApiCode.VALIDATION_ERROR.value) {
                                    model.hideDepartments()
                                    model.hideProducts()
                                    model.showNoSearchResults()
                                } else {
                                    model.showMessageDialog(it.message)
                                }
                            }
                            // Network failures leave the current view unchanged.
                            AnalyticsException.ErrorKind.NETWORK -> {
                            }
                            else -> model.onError()
                        }
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    // Keeping the disposable lets the next query cancel this one, and
                    // addDisposable also registers it with the base presenter.
                    subscription = d
                    addDisposable(d)
                }
            })
    }

    private fun trackSearchResults(searchKey: String, resultsFound: Boolean) {
        val eventName = "Department Product Searched"

        val eventProperties = HashMap<String, String>()
        // The store number is read from app settings, so the event records which store was
        // searched.
        eventProperties.put("Store Number", appSettings.store.number.toString())
        eventProperties.put("Search Key", searchKey)
        eventProperties.put("Results Found", if (resultsFound) "Yes" else "No")

        sendAnalyticsEventUseCase.execute(AnalyticsUseCase.AnalyticEventParams(eventName, eventProperties))
    }

    private fun trackProductView(product: Product) {
        val eventName = "Select Item"

        val eventProperties = HashMap<String, String>()
        val department = product.department
        // Department Name is added only when the product has a department; otherwise the key is
        // absent.
        if (department != null) {
            eventProperties["Department Name"] = department.name
        }
        eventProperties["Store Number"] = appSettings.store.number.toString()
        eventProperties["Category Name"] = product.category.name
        eventProperties["Item Name"] = product.name
        sendAnalyticsEventUseCase.execute(AnalyticsUseCase.AnalyticEventParams(eventName, eventProperties))

        // Besides the regular analytics event, a VIEW_ITEM event is sent through the session
        // tracker, carrying a one-element product list built from this product.
        val analyticsEvent = sendMLAnalyticsEventUseCase.createEvent("VIEW_ITEM")
        analyticsEvent.productList = ArrayList<MLAnalyticEvent.Product>()
        (analyticsEvent.productList as ArrayList<MLAnalyticEvent.Product>).add(sendMLAnalyticsEventUseCase.toAnalyticsProduct(product))
        sendMLAnalyticsEventUseCase.execute(SessionAnalyticsTracker.EventWrapper(analyticsEvent))
    }

    companion object {
        /**
         * Queries shorter than this never reach SearchUseCase.
         */
        const val SEARCH_MINIMUM_QUERY_LENGTH = 3
    }
}
