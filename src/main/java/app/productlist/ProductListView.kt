/*
 * Defines what the product list screen must display when a presenter drives it: scrolling and
 * category tab selection, department open, closed or all-day status, the product list or its empty
 * state, category tabs, banner, title, product details and the request dialog.
 */
package app.productlist

import app.base.presenter.MessageView
import com.taltelin.orderahead.domain.models.Category
import com.taltelin.orderahead.domain.models.Product

interface ProductListView : MessageView {
    fun scrollToPosition(position: Int)
    fun showPreparationTime(preparationTime: String)
    fun selectCategoryTab(tabPosition: Int)
    fun showDepartmentClosed(departmentOpenTime: String, departmentCloseTime: String)
    fun showProducts(products: List<Product>)
    fun showRequestProductDialog()
    fun showNoProducts()
    fun showDepartmentOpen()
    fun show24HourAvailability()
    fun showProductDetails(product: Product)
    fun showBanner(bannerImage: String)
    fun showTitle(departmentName: String)
    fun showCategories(categories: List<Category>)
}
