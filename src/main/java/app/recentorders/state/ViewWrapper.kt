package app.recentorders.state

import app.productlist.ProductListView

/**
 * Holds one ProductListView and always hands back that same instance.
 */
class ViewWrapper(private val view: ProductListView) {
    fun provideViewWrapper(): ProductListView = view
}
