package app.deals.mvp

import app.ui.freshdeals.FreshDealsPresenter

/**
 * Exposes one FreshDealsPresenter to whoever holds a reference to this.
 */
interface PresenterHolder {
    val presenter: FreshDealsPresenter
}
