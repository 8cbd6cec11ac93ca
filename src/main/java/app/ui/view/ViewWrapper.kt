package app.ui.view

import app.cake.ingredients.ProductDetailView

/**
 * Holds one ProductDetailView and returns that same instance each call.
 */
class ViewWrapper(private val view : ProductDetailView) {
    fun getView(): ProductDetailView {
        return view
    }

}
