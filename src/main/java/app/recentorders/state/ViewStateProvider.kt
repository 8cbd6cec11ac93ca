package app.recentorders.state

import app.productlist.ProductListPresenter

/**
 * Gives access to a ProductListPresenter held under the name viewState.
 */
interface ViewStateProvider {
    val viewState: ProductListPresenter
}
