/*
 * Contract the presenter uses to drive the product request screen: customer field visibility and
 * prefill, department choice and the closing dialogs.
 */
package app.feedback.presenter

import app.base.presenter.MessageView
import com.taltelin.orderahead.domain.models.Customer

interface RequestProductView : MessageView {

    fun setCustomerFieldsVisible(isVisible: Boolean)

    fun showCustomer(customer: Customer)

    fun showDepartments(departments: List<String>, selectedIndex: Int)

    fun showSuccessDialog()

    fun showNoDepartmentDialog()
}
