package app.error.mapping

import app.base.presenter.MessageView
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.DepartmentGroup

/**
 * View interface for department listings within a store.
 */
interface DepartmentsView : MessageView {

    /**
     * Display departments grouped by type.
     *
     * @param departmentGroups Display the departments grouped by type
     */
    fun showDepartmentGroups(departmentGroups: Map<DepartmentGroup, List<Department>>)

    /**
     * Show an indicator that it's waiting for data.
     */
    override fun showLoading()

    /**
     * Stop showing any indicators that it's waiting for data.
     */
    override fun hideLoading()

    /**
     * Display the last order's status to users.
     *
     * @param status The order's status value
     * @param orderNumber The order's number.
     */
    fun showOrderStatus(status: Int, orderNumber: String)

    /**
     * Show an empty state to users.
     */
    fun showEmpty()

    /**
     * Open a department when its item is selected.
     */
    fun openDepartment(department: Department)

    /**
     * Offer to rate the given completed order.
     */
    fun showSnackbar(orderId: String, orderSequence: Int)

    /**
     * An upcoming order was chosen.
     */
    fun showOrderCard()

    /**
     * The shown order is no longer upcoming.
     */
    fun hideOrderCard()
}
