package app.deals.mvp

import app.deals.DealsPresenter

/**
 * Exposes one DealsPresenter to whoever holds a reference to this.
 */
interface PresenterHolder {
    val presenter: DealsPresenter
}
