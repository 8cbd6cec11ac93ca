package app.store.holder

import app.client.core.ui.storedetail.StoreDetailView

/**
 * Holds a single StoreDetailView and adds no behaviour of its own.
 */
class ViewWrapper(val view: StoreDetailView)
