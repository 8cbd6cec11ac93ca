/*
 * Contract through which the search presenter drives the screen: it toggles result areas, fills
 * the department and product lists, opens a department or product, shows the request-product
 * dialog, and inherits messaging from MessageView.
 */
package app.search

import app.base.presenter.MessageView
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.Product

interface SearchView : MessageView {

    fun showSearchInfo()

    fun hideProducts()

    fun hideDepartments()

    fun hideSearchResults()

    fun openDepartment(department: Department)

    fun showProducts(products: List<Product>)

    fun openProduct(product: Product)

    fun showRequestButtonOnly()

    fun showDepartments(departments: List<Department>)

    fun showRequestProductDialog()

    fun showNoSearchResults()
}
