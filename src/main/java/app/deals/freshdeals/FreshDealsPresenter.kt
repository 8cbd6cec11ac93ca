/*
 * Holds the screen's deals list and turns it into view calls that show the deals, set a title and
 * open a tapped product. The title is the department name when the list has exactly one item;
 * otherwise it is null, so the view uses its default. onFreshDealsLoaded must run before
 * refreshTitle, because both read the lateinit list. A product tap also sends two analytics
 * events: a "Select Item" event with named parameters, and a "VIEW_ITEM" event that carries the
 * product.
 */
package app.deals.freshdeals

import app.base.presenter.BasePresenter
import app.data.source.AppSettingsDataSource
import app.usecase.AnalyticsUseCase
import app.usecase.SessionAnalyticsTracker
import com.taltelin.orderahead.domain.models.FreshDealsItem
import com.taltelin.orderahead.domain.models.MLAnalyticEvent
import com.taltelin.orderahead.domain.models.Product

class FreshDealsPresenter(view: FreshDealsView,
                          private val sendMLAnalyticsEventUseCase: SessionAnalyticsTracker,
                          private val sendAnalyticsEventUseCase: AnalyticsUseCase,
                          private val appSettings: AppSettingsDataSource) : BasePresenter<FreshDealsView>(view) {

    /**
     * Must be set by onFreshDealsLoaded before refreshTitle or title logic runs.
     */
    private lateinit var freshDealsItems: List<FreshDealsItem>

    fun onFreshDealsLoaded(freshDealsItems: List<FreshDealsItem>) {
        this.freshDealsItems = freshDealsItems
        model.showDeals(freshDealsItems)
        // For example, one item whose department is "Bakery" titles the screen "Bakery"; an empty
        // list or a list of two items gives the default title.
        if (freshDealsItems.size == 1) {
            model.showTitle(freshDealsItems.first().department.name)
        } else {
            model.showTitle()
        }
    }

    fun refreshTitle() {
        if (freshDealsItems.size == 1) {
            model.showTitle(freshDealsItems.first().department.name)
        } else {
            model.showTitle()
        }
    }

    fun initialize() {

    }

    fun onProductClicked(product: Product) {
        model.openProduct(product)
        sendSelectItemAnalytics(product)
    }

    private fun sendSelectItemAnalytics(product: Product) {
        val params: HashMap<String, String> = HashMap()
        // Department Name is added only when the product has a department; Store Number comes from
        // the store currently held in app settings.
        product.department?.let {
            params["Department Name"] = it.name
        }
        params["Store Number"] = appSettings.store.number.toString()
        product.category.name.let {
            params["Category Name"] = it
        }
        params["Item Name"] = product.name
        sendAnalyticsEventUseCase.execute(AnalyticsUseCase.AnalyticEventParams("Select Item", params))

        // The second event goes through the session tracker, with a one-product list marking the
        // product as a fresh deal.
        val event = sendMLAnalyticsEventUseCase.createEvent("VIEW_ITEM")
        // A new ArrayList is assigned first so the cast and add on the next line work on a known
        // mutable list.
        event.productList = ArrayList()

        (event.productList as ArrayList<MLAnalyticEvent.Product>).add(sendMLAnalyticsEventUseCase.toAnalyticsProduct(product, isFreshDealProduct = true))

        sendMLAnalyticsEventUseCase.execute(SessionAnalyticsTracker.EventWrapper(event))
    }
}
