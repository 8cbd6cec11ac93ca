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
     * Display a message to users.
     *
     * @param code The error code
     * @param message The message to be displayed.
     */
    fun showMessage(code: Int, message: String)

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
    fun hideLoading3()

    /**
     * The shown order is no longer upcoming.
     */
    fun showLoading3()
}
