package app.ui.freshdeals

import app.base.presenter.MessageView
import com.taltelin.orderahead.domain.models.FreshDealsItem

interface FreshDealsView : MessageView {

    /**
     * Shows fresh deal products to the users.
     *
     * @param freshDealsItems products to show.
     */
    fun showItems(freshDealsItems: List<FreshDealsItem>, count: Int)

    /**
     * Shows view when fresh deals is empty.
     */
    fun showEmpty()

    /**
     * Shows all the deals fresh to the users.
     *
     * @param freshDealsItems products to show.
     */
    fun openDepartmentList(freshDealsItems: List<FreshDealsItem>)
}
