/*
 * Lists the calls the presenter makes on the screen; a null title asks the screen for its default
 * title.
 */
package app.deals.freshdeals

import app.base.presenter.MessageView
import com.taltelin.orderahead.domain.models.FreshDealsItem
import com.taltelin.orderahead.domain.models.Product

interface FreshDealsView: MessageView {
    fun showDeals(deals: List<FreshDealsItem>)

    fun showTitle(title: String? = null)

    fun openProduct(product: Product)
}
