package app.mvp.view

import app.orders.recent.RecentOrdersView

/**
 * Holds one RecentOrdersView and returns that same instance on every call.
 */
class ViewWrapper(private val view: RecentOrdersView) {

    fun provideView(): RecentOrdersView = view
}
