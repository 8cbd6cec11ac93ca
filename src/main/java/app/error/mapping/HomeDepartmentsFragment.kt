package app.error.mapping

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.network.component.NetworkComponentImpl
import app.network.component.PickupOrdersModule
import app.productlist.ProductListFragment
import app.store.BaseFragment
import app.store.ItemClickListener
import app.ui.orderrating.pickup.PickupRatingFragment
import com.google.android.material.snackbar.Snackbar
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.DepartmentGroup
import com.taltelin.orderahead.owen.R
import kotlinx.android.synthetic.main.f_home_departments.*

/**
 * Home: the last pickup order's status card and the store's department groups as tabs.
 */
class HomeDepartmentsFragment : BaseFragment(), DepartmentsView {

    private lateinit var presenter: PickupOrdersPresenter
    private val adapter = DepartmentGroupAdapter()

    override fun getLayoutResId(): Int {
        return R.layout.f_home_departments
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = NetworkComponentImpl.builder()
                .setModule(PickupOrdersModule(this))
                .setAppComponent(TaltelinApp.dataComponent)
                .build()
                .getPresenter()

        adapter.setItemClickListener(object : ItemClickListener<Department> {
            override fun onItemSelected(index: Int, data: Department) {
                presenter.onDepartmentSelected(data)
            }
        })
        f_home_vp_departments_group.adapter = adapter
        f_home_tl_department_groups.setupWithViewPager(f_home_vp_departments_group)

        shouldRefresh = false
        presenter.onReset()
    }

    override fun onResume() {
        super.onResume()
        refreshIfPending()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) refreshIfPending()
    }

    /**
     * After a store change or a new order the departments and the orders are loaded again;
     * otherwise only the shown order's status is.
     */
    private fun refreshIfPending() {
        if (shouldRefresh) {
            shouldRefresh = false
            presenter.onReset()
        } else {
            presenter.onResume()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A store picked from here (the first one, or a change) reloads home.
        if (requestCode == 112 && resultCode == Activity.RESULT_OK) {
            presenter.onReset()
        }
    }

    override fun onDestroyView() {
        presenter.onDestroy()
        super.onDestroyView()
    }

    override fun showDepartmentGroups(departmentGroups: Map<DepartmentGroup, List<Department>>) {
        adapter.setItems(departmentGroups)
    }

    override fun showEmpty() {
        adapter.setItems(HashMap())
    }

    override fun openDepartment(department: Department) {
        baseActivity.addFragment(ProductListFragment.newInstance(department))
    }

    /**
     * The last order's status and number.
     */
    override fun showOrderStatus(status: Int, orderNumber: String) {
        f_home_order_status.setOrderNumber(orderNumber)
        f_home_order_status.setStatus(status)
    }

    /**
     * An upcoming order was chosen: its card shows and its status is fetched.
     */
    override fun showOrderCard() {
        f_home_order_status.visibility = View.VISIBLE
        presenter.onResume()
    }

    /**
     * The shown order is no longer upcoming.
     */
    override fun hideOrderCard() {
        f_home_order_status.visibility = View.GONE
    }

    override fun showSnackbar(orderId: String, orderSequence: Int) {
        Snackbar.make(f_home_cl_container, R.string.f_home_rate_order_msg, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.f_home_rate_order_action) {
                    PickupRatingFragment.newInstance(orderId, orderSequence, this, REQUEST_RATE_ORDER)
                            .show(parentFragmentManager, PickupRatingFragment::class.java.simpleName)
                }
                .show()
    }

    companion object {
        private const val REQUEST_RATE_ORDER = 115

        /**
         * Set when the store changes elsewhere; home reloads the next time it shows.
         */
        var shouldRefresh: Boolean = false
    }
}
