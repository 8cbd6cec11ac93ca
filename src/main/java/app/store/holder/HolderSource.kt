package app.store.holder

import app.ui.storedetail.StoreDetailPresenter

/**
 * Gives access to the store detail presenter that drives the store detail screen.
 */
interface HolderSource {

    val presenter: StoreDetailPresenter
}
