package app.productlist

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.cake.ingredients.CakeBuilderFragment
import app.cake.ingredients.ProductDetailFragment
import app.feedback.presenter.RequestProductFragment
import app.recentorders.state.ProductListComponent
import app.recentorders.state.ViewWrapper
import app.store.BaseFragment
import app.store.LoadingListener
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.taltelin.orderahead.activities.main.MainActivity
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.Category
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppImageView
import com.taltelin.orderahead.views.AppTabLayout
import com.taltelin.orderahead.views.AppTextView

class ProductListFragment : BaseFragment(), ProductListView {

    private lateinit var presenter: ProductListPresenter
    private lateinit var smoothScroller: LinearSmoothScroller
    private lateinit var productListLayoutManager: LinearLayoutManager
    private val adapter: ProductListAdapter = ProductListAdapter()

    override fun getLayoutResId() = R.layout.f_product_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarVisible(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (activity is MainActivity) mainActivity.setSearchBarVisible(true)
        if (activity is LoadingListener) (activity as LoadingListener).onLoadingChanged(true)

        // SNAP_TO_START puts the target item's top at the list's top, so the first product of a
        // category lines up under its section header instead of the scroller stopping as soon as
        // the item is just visible.
        smoothScroller = object : LinearSmoothScroller(context) {
            override fun getVerticalSnapPreference(): Int {
                return LinearSmoothScroller.SNAP_TO_START
            }
        }

        smoothScroller.targetPosition = 0

        productListLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(ViewIds.f_product_list_rv_product_list).layoutManager = productListLayoutManager

        val dividerItemDecorator = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        dividerItemDecorator.setDrawable(ContextCompat.getDrawable(context!!, R.drawable.drw_divider)!!)
        requireView().findViewById<RecyclerView>(ViewIds.f_product_list_rv_product_list).addItemDecoration(dividerItemDecorator)

        // Each header shows the category name of the product it sits above, so products must be
        // grouped by category.
        requireView().findViewById<RecyclerView>(ViewIds.f_product_list_rv_product_list).addItemDecoration(object : SectionHeaderDecoration<Product>(context!!) {
            override fun getHeaderLayoutId(): Int {
                return R.layout.r_products_header
            }

            override fun bindHeader(view: View, item: Product) {
                view.findViewById<AppTextView>(ViewIds.r_product_header_tv_name).apply {
                    text = item.category.name
                }
            }
        })

        requireView().findViewById<RecyclerView>(ViewIds.f_product_list_rv_product_list).adapter = adapter

        // This scrolls to position 0, the target set above.
        productListLayoutManager.startSmoothScroll(smoothScroller)

        val component = ProductListComponent.builder()
                .appComponent(TaltelinApp.dataComponent)
                .view(ViewWrapper(this))
                .build()
        presenter = component.presenter()
        // The presenter is built anew on each view creation. onDestroyView calls onDestroy on it,
        // so each instance lasts one view lifecycle.
        presenter.onStop()

        // The key must match the one written in newInstance; without it no department is passed to
        // the presenter and the list stays unfilled.
        val department = arguments?.getSerializable("department_obj")
        department?.let {
            presenter.showDepartment(department as Department)
        }

        // Listeners are attached after showDepartment, so anything the presenter shows
        // synchronously there runs with no tab-selection listener yet.
        setUpListeners()
    }

    private fun setUpListeners() {
        // Returning false leaves every touch to the RecyclerView's own scrolling.
        requireView().findViewById<RecyclerView>(ViewIds.f_product_list_rv_product_list).setOnTouchListener(NoOpTouchListener)

        // This callback fires only for taps on a tab, so selecting a tab from code in showQuantity
        // does not call scrollToProduct again and start a tab-to-list-to-tab loop.
        requireView().findViewById<AppTabLayout>(ViewIds.f_product_list_tab_category).setOnuserInitiatedTabListener(object : AppTabLayout.OnUserInitiatedTabListener {
            override fun onUserInitiatedTabSelected(tab: TabLayout.Tab) {
                val tabPosition = tab.position
                presenter.scrollToProduct(tabPosition)
            }
        })

        adapter.setListener(object : ProductListAdapter.ProductListener {
            override fun onProductClick(product: Product) {
                presenter.onProductClicked(product)
            }

            override fun onRequestProduct() {
                presenter.clearDisposables()
            }
        })

        requireView().findViewById<RecyclerView>(ViewIds.f_product_list_rv_product_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // SETTLING is skipped, so the tab is not updated many times during a fling or a
                // smooth scroll started from code. It syncs once the finger goes down or the list
                // stops.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager:LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val visiblePosition = layoutManager.findFirstVisibleItemPosition()
                    presenter.scrollToCategory(visiblePosition)
                }
            }
        })

        requireView().findViewById<AppTabLayout>(ViewIds.f_product_list_tab_category).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.customView?.let { highlightTabView(it) }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.let { resetTabView(it) }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }

    private fun resetTabView(tabView: View) {
        tabView.findViewById<View>(ViewIds.v_product_list_custom_tab_v_indicator).apply {
            visibility = View.INVISIBLE
        }

        tabView.findViewById<AppTextView>(ViewIds.v_product_list_custom_tab_tv_category_name).apply {
            setTextColor(ContextCompat.getColor(context!!, R.color.text_black))
        }

        tabView.findViewById<AppTextView>(ViewIds.v_product_list_custom_tab_tv_category_name).apply {
            setTypeface(null, Typeface.NORMAL)
        }
    }

    private object NoOpTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return false
        }
    }

    override fun onResume() {
        super.onResume()
        setToolbarVisible(true)
    }

    override fun onPause() {
        setToolbarVisible(false)
        super.onPause()
    }

    override fun onDestroyView() {
        // The presenter is shut down while the view still exists, before super tears it down.
        presenter.onDestroy()
        super.onDestroyView()
    }

    override fun showProgress() {
        requireView().findViewById<AppTabLayout>(ViewIds.f_product_list_tab_category).visibility = View.GONE
        requireView().findViewById<View>(ViewIds.f_product_list_v_divider).visibility = View.GONE
        requireView().findViewById<AppTextView>(ViewIds.f_product_list_tv_no_item_found).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(ViewIds.f_product_list_rv_product_list).visibility = View.GONE
        requireView().findViewById<CollapsingToolbarLayout>(ViewIds.f_product_list_ctl_banner).apply {

            val params = this.layoutParams
            if (params is AppBarLayout.LayoutParams) {
                val appLayoutParams = params
                // Without SCROLL_FLAG_SCROLL the banner stays fixed and does not collapse while
                // products are hidden.
                appLayoutParams.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                // The params are assigned back so the view re-lays out with the new flags.
                // Changing the object alone does not request a layout.
                requireView().findViewById<CollapsingToolbarLayout>(ViewIds.f_product_list_ctl_banner).layoutParams = appLayoutParams
            }
        }
    }

    override fun showProductDetails(product: Product) {
        // Cake-builder products open their own screen. All others open the detail screen with the
        // source label "Browsing".
        if (product.isCakeBuilder) baseActivity.addFragment(CakeBuilderFragment.FACTORY.newInstance(product))
        else baseActivity.addFragment(ProductDetailFragment.newInstance(product, "Browsing"))
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // In show/hide transactions the search bar follows this fragment's visibility.
        // onViewCreated does not run again on those transactions.
        if (activity is MainActivity) mainActivity.setSearchBarVisible(!hidden)
        if (activity is LoadingListener) (activity as LoadingListener).onLoadingChanged(true)
        presenter.updateTitle(hidden)
    }

    override fun showCategories(categories: List<Category>) {

        requireView().findViewById<AppTabLayout>(ViewIds.f_product_list_tab_category).visibility = View.VISIBLE
        requireView().findViewById<View>(ViewIds.f_product_list_v_divider).visibility = View.VISIBLE

        // Tabs are cleared first so repeated calls do not add the categories twice. Tab positions
        // must stay in category order for scrollToProduct and scrollToCategory.
        requireView().findViewById<AppTabLayout>(ViewIds.f_product_list_tab_category).removeAllTabs()
        requireView().findViewById<CollapsingToolbarLayout>(ViewIds.f_product_list_ctl_banner).apply {

            val params = this.layoutParams
            if (params is AppBarLayout.LayoutParams) {
                val appLayoutParams = params
                // SCROLL with EXIT_UNTIL_COLLAPSED lets the banner collapse to its minimum height
                // as the list scrolls. SNAP then settles it fully open or fully collapsed.
                appLayoutParams.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                        AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or
                        AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
                requireView().findViewById<CollapsingToolbarLayout>(ViewIds.f_product_list_ctl_banner).layoutParams = appLayoutParams
            }
        }

        for (category: Category in categories) {
            // attachToRoot is false. The tab layout is used only to build matching layout params,
            // and the view is attached through customView.
            val view = LayoutInflater.from(context!!).inflate(R.layout.v_product_list_custom_tab,
                    requireView().findViewById<AppTabLayout>(ViewIds.f_product_list_tab_category), false)
            val tab = requireView().findViewById<AppTabLayout>(ViewIds.f_product_list_tab_category).newTab()
            view.findViewById<AppTextView>(ViewIds.v_product_list_custom_tab_tv_category_name).apply {
                text = category.name
            }
            tab.customView = view
            requireView().findViewById<AppTabLayout>(ViewIds.f_product_list_tab_category).addTab(tab)
        }

        // The first tab is styled here directly because the selection listener may not be attached
        // yet (see onViewCreated), so onTabSelected cannot be relied on for it.
        requireView().findViewById<AppTabLayout>(ViewIds.f_product_list_tab_category).getTabAt(0)?.customView?.let {
            highlightTabView(it)
        }
    }

    override fun clearItems() {
        // The class name is used as the fragment tag for this dialog.
        RequestProductFragment.newInstance().show(fragmentManager!!, RequestProductFragment::class.java.name)
    }

    override fun hideEmptyState() {
        requireView().findViewById<AppTextView>(ViewIds.f_product_list_tv_availability_duration).apply {
            visibility = View.VISIBLE
        }
        requireView().findViewById<LinearLayout>(ViewIds.f_product_list_ll_unavailable).apply {
            visibility = View.GONE
        }
        requireView().findViewById<View>(ViewIds.f_product_list_view_unavailable).apply {
            visibility = View.GONE
        }
    }

    override fun showLoginPrompt() {
        requireView().findViewById<AppTextView>(ViewIds.f_product_list_tv_available_time).apply {
            text = context!!.getString(R.string.f_product_list_tv_available_time_24_hours)
        }
        requireView().findViewById<AppTextView>(ViewIds.f_product_list_tv_availability_duration).apply {
            text = getString(R.string.f_product_list_tv_availability_duration_24_hours)
        }
    }

    override fun showDialog(departmentOpenTime: String, departmentCloseTime: String) {
        requireView().findViewById<AppTextView>(ViewIds.f_product_list_tv_available_time).apply {
            text = context!!.getString(R.string.f_product_list_tv_available_time, departmentOpenTime, departmentCloseTime)
        }

        requireView().findViewById<AppTextView>(ViewIds.f_product_list_tv_availability_duration).apply {
            visibility = View.GONE
        }
        requireView().findViewById<LinearLayout>(ViewIds.f_product_list_ll_unavailable).apply {
            visibility = View.VISIBLE
        }
        requireView().findViewById<View>(ViewIds.f_product_list_view_unavailable).apply {
            visibility = View.VISIBLE
        }
    }

    override fun showMessage(departmentName: String) {

        toolbar.title = departmentName

    }

    override fun showStoreName(preparationTime: String) {

        requireView().findViewById<AppTextView>(ViewIds.f_product_list_tv_availability_duration).apply {
            text = preparationTime

        }
    }

    private fun highlightTabView(tabView: View) {
        tabView.findViewById<View>(ViewIds.v_product_list_custom_tab_v_indicator).apply {
            visibility = View.VISIBLE
        }

        tabView.findViewById<AppTextView>(ViewIds.v_product_list_custom_tab_tv_category_name).apply {
            setTextColor(ContextCompat.getColor(context!!,R.color.colorPrimary))

        }

        tabView.findViewById<AppTextView>(ViewIds.v_product_list_custom_tab_tv_category_name).apply {
            setTypeface(null, Typeface.BOLD)
        }

    }

    override fun showProducts(products: List<Product>) {
        requireView().findViewById<AppTextView>(ViewIds.f_product_list_tv_no_item_found).visibility = View.GONE
        requireView().findViewById<RecyclerView>(ViewIds.f_product_list_rv_product_list).visibility = View.VISIBLE
        adapter.addItems(products as MutableList<Product>)
    }

    override fun showCategory(bannerImage: String) {
        requireView().findViewById<AppImageView>(ViewIds.f_product_list_iv_cat_banner).loadUrl(bannerImage)
    }

    override fun showCartCount(position: Int) {
        // The same scroller instance is reused with a new target, and it snaps the item to the top
        // as set in onViewCreated.
        smoothScroller.targetPosition = position
        productListLayoutManager.startSmoothScroll(smoothScroller)
    }

    override fun showQuantity(tabPosition: Int) {
        requireView().findViewById<AppTabLayout>(ViewIds.f_product_list_tab_category).getTabAt(tabPosition)?.customView?.let { highlightTabView(it) }
        // select() is called only on a change. It fires onTabSelected, which highlights this tab,
        // and onTabUnselected, which resets the old one. Re-selecting goes to the empty
        // onTabReselected, so the highlight above covers that case.
        if (requireView().findViewById<AppTabLayout>(ViewIds.f_product_list_tab_category).selectedTabPosition != tabPosition) {
            requireView().findViewById<AppTabLayout>(ViewIds.f_product_list_tab_category).getTabAt(tabPosition)?.select()
        }
    }

    companion object {
        /**
         * The department goes into the arguments bundle, which lets it be restored with the
         * fragment after recreation. Department must be Serializable.
         */
        fun newInstance(department: Department): ProductListFragment {
            val fragment = ProductListFragment()
            val bundle = Bundle()
            bundle.putSerializable("department_obj", department)
            fragment.arguments = bundle
            return fragment
        }
    }
}
