/*
 * Runs the fresh-deals screen: a two-column grid of departments plus a "see all" button.
 * onViewCreated builds the presenter through a Dagger component, passing a view wrapper made from
 * this fragment, and starts it. It then sets up the adapter and the listeners. The presenter calls
 * back through showItems, showEmpty or openDepartmentList. Taps on a cell or on the button go to
 * the presenter, which answers with openDepartmentList, and this fragment then adds the department
 * list fragment through the base activity.
 */
package app.ui.freshdeals

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.FreshDealsItem
import app.store.BaseFragment
import app.store.LoadingListener
import app.store.ItemClickListener
import app.deals.freshdeals.FreshDealsFragment as DepartmentListFragment
import com.taltelin.orderahead.fragments.freshdeals.di.DaggerFreshDealsComponent
import app.deals.mvp.FreshDealsViewWrapper
import com.taltelin.orderahead.owen.R
import kotlinx.android.synthetic.main.f_fresh_deals.*

class FreshDealsFragment : BaseFragment(), FreshDealsView {

    private lateinit var presenter: FreshDealsPresenter
    private lateinit var adapter: FreshDealsAdapter

    override fun getLayoutResId(): Int {
        return R.layout.f_fresh_deals
    }

    override fun onDestroyView() {
        presenter.onDestroy()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar.title = getString(R.string.f_fresh_deals_title)
        // The cart icon is shown only when the host activity implements LoadingListener.
        if (activity is LoadingListener) {
            (activity as LoadingListener).setCartVisible(true)
        }
        // The component takes the shared app dependencies from TaltelinApp.dataComponent and gets
        // this fragment through FreshDealsViewWrapper.
        presenter = DaggerFreshDealsComponent.builder()
                .appComponent(TaltelinApp.dataComponent)
                .viewWrapper(FreshDealsViewWrapper(this))
                .build()
                .presenter()
        presenter.start()
        // start() may call showEmpty at once, which does not touch the adapter. showItems does use
        // it, so it must not be called before this line runs.
        adapter = FreshDealsAdapter()
        f_fresh_deals_rv_products.layoutManager = GridLayoutManager(context, 2)
        f_fresh_deals_rv_products.isNestedScrollingEnabled = false
        f_fresh_deals_rv_products.adapter = adapter
        bindListeners()
    }

    // count is the total number of products across all departments, not the number of cells. For
    // example, 2 departments holding 5 products show 5 on the button.
    override fun showItems(freshDealsItems: List<FreshDealsItem>, count: Int) {
        f_fresh_deals_nsv_department.visibility = View.VISIBLE
        f_fresh_deals_btn_see_all.visibility = View.VISIBLE
        // context!! throws if the fragment is no longer attached when the result arrives.
        f_fresh_deals_btn_see_all.text = context!!.getString(R.string.f_fresh_deals_btn_see_all, count).toString()
        adapter.addItems(freshDealsItems.toMutableList())
    }

    // Runs on both hide and show, and puts the cart icon and the title back each time. This covers
    // returning to this screen after another fragment was shown.
    override fun onHiddenChanged(value: Boolean) {
        super.onHiddenChanged(value)
        if (activity is LoadingListener) {
            (activity as LoadingListener).setCartVisible(true)
        }
        toolbar.title = getString(R.string.f_fresh_deals_title)
    }

    override fun openDepartmentList(freshDealsItems: List<FreshDealsItem>) {
        baseActivity.addFragment(DepartmentListFragment.newInstance(freshDealsItems))
    }

    // Hides the grid and the button and shows the no-deals message. Nothing here hides that
    // message again.
    override fun showEmpty() {
        f_fresh_deals_nsv_department.visibility = View.GONE
        f_fresh_deals_btn_see_all.visibility = View.GONE
        f_fresh_deals_tv_no_fresh_deals_msg.visibility = View.VISIBLE
    }

    /**
     * Assign click listener.
     */
    private fun bindListeners() {
        // A tapped cell goes to the presenter, which opens the department list with only that
        // cell's item.
        adapter.setItemClickListener(object : ItemClickListener<FreshDealsItem> {
            override fun onItemSelected(position: Int, item: FreshDealsItem) {
                presenter.onItemClicked(item)
            }
        })
        f_fresh_deals_btn_see_all.setOnClickListener {
            presenter.onSeeAllClicked()
        }
    }

    companion object Factory {
        fun create() = FreshDealsFragment()
    }
}
