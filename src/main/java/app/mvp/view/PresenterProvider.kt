/*
 * Lets a caller obtain the RecentOrdersPresenter, typically from a built component.
 */
package app.mvp.view

import app.orders.recent.RecentOrdersPresenter

interface PresenterProvider {

    fun presenter(): RecentOrdersPresenter
}
