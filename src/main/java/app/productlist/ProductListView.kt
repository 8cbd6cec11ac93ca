package app.productlist

import app.base.presenter.MessageView
import com.taltelin.orderahead.domain.models.Category
import com.taltelin.orderahead.domain.models.Product

/**
 * Operations the product list screen must support on top of MessageView.
 */
interface ProductListView : MessageView {
    fun showCartCount(count: Int)
    fun showStoreName(name: String)
    fun showQuantity(quantity: Int)
    fun showDialog(title: String, message: String)
    fun showProducts(products: List<Product>)
    fun clearItems()
    fun showProgress()
    fun hideEmptyState()
    fun showLoginPrompt()
    fun showProductDetails(product: Product)
    fun showCategory(category: String)
    fun showMessage(message: String)
    fun showCategories(categories: List<Category>)
}
