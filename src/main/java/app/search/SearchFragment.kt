/*
 * Shows search results as a horizontal department list and a vertical product list, sends user
 * actions to a SearchPresenter, and draws what the presenter returns through the SearchView
 * methods. Text typed in the host activity's search bar is debounced, then sent to the presenter
 * as a trimmed query. onViewCreated attaches the adapters, builds the presenter through
 * SearchComponent, starts it and then binds listeners. onDestroyView cancels any pending search
 * before destroying the presenter. The show and hide methods switch between the results scroll
 * area, the no-result group, each list with its count label, and the request button with its info
 * text.
 */
package app.search

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.cake.ingredients.CakeBuilderFragment
import app.cake.ingredients.ProductDetailFragment
import app.di.view.SearchComponent
import app.di.view.ViewHolder
import app.feedback.presenter.RequestProductFragment
import app.productlist.ProductListFragment
import app.store.BaseFragment
import app.store.ItemClickListener
import app.store.LoadingListener
import com.taltelin.orderahead.activities.search.SearchActivity
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppButton
import com.taltelin.orderahead.views.AppTextView

class SearchFragment : BaseFragment(), SearchView {

    private val departmentAdapter = DepartmentAdapter()
    private val productAdapter = ProductAdapter()
    /**
     * Assigned in onViewCreated; every listener and onDestroyView calls it, so nothing may use it
     * before the view is created.
     */
    private lateinit var presenter: SearchPresenter
    /**
     * Created at construction, so it posts to the Looper of the thread that builds the fragment.
     */
    private var handler = Handler()
    private var searchQuery: String? = null
    private var fragmentActive = false
    /**
     * Reads searchQuery only when it runs, so it always sends the latest trimmed text rather than
     * the text present when it was posted.
     */
    private var searchRunnable: Runnable = Runnable {
        searchQuery?.let {
            presenter.onSearchQueryChanged(it)
        }
    }

    override fun getLayoutResId(): Int = R.layout.f_search

    /**
     * Looks the dialog up by the same tag that showRequestProductDialog uses, which is the class
     * name.
     */
    private fun isDialogShowing() =
        childFragmentManager.findFragmentByTag(RequestProductFragment::class.java.name) != null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentActive = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as SearchActivity).setSearchBarVisible(true)
        if (activity is LoadingListener) {
            (activity as LoadingListener).setCartVisible(true)
        }
        // Adapters are attached before the presenter is created and started, so any list it passes
        // to showDepartments or showProducts has an adapter ready.
        requireView().findViewById<RecyclerView>(ViewIds.f_search_rv_departments)
            .apply {
                layoutManager =
                    LinearLayoutManager(this@SearchFragment.context, LinearLayoutManager.HORIZONTAL, false)
            }.adapter = departmentAdapter
        requireView().findViewById<RecyclerView>(ViewIds.f_search_rv_products).apply {
            layoutManager = LinearLayoutManager(this@SearchFragment.context)
        }.adapter = productAdapter

        // The presenter is built with this fragment wrapped as its view and the app's data
        // component as a dependency.
        presenter = SearchComponent.builder()
            .appComponent(TaltelinApp.dataComponent)
            .view(ViewHolder(this))
            .build()
            .presenter()
        presenter.onViewCreated()
        bindListeners()
    }

    private fun bindListeners() {
        // Both request buttons lead to the same presenter call.
        requireView().findViewById<AppButton>(ViewIds.f_search_btn_request_product)
            .setOnClickListener { presenter.onRequestProductClicked() }
        requireView().findViewById<AppButton>(ViewIds.f_search_btn_request_product_list)
            .setOnClickListener { presenter.onRequestProductClicked() }
        departmentAdapter.setItemClickListener(object : ItemClickListener<Department> {

            override fun onItemSelected(position: Int, item: Department) {
                presenter.onDepartmentClicked(item)
            }
        })
        productAdapter.setItemClickListener(object : ItemClickListener<Product> {

            override fun onItemSelected(position: Int, item: Product) {
                presenter.onProductClicked(item)
            }
        })
        (activity as SearchActivity).searchBar()
            .addTextChangedListener(object : TextWatcher {

                override fun afterTextChanged(s: Editable?) {
                    //do nothing
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    //do nothing
                }

                // Debounce: each keystroke cancels the pending search and schedules a new one 260
                // ms later. For example, typing "mi", "mil" and "milk" quickly sends only "milk",
                // 260 ms after the last key. Text typed while the request dialog is open cancels
                // the pending search and schedules none.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    handler.removeCallbacks(searchRunnable)
                    if (!isDialogShowing()) {
                        // Trimming makes "  milk " and "milk" the same query.
                        searchQuery = s.toString().trim()
                        handler.postDelayed(searchRunnable, 260)
                    }
                }
            })
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        super.onVisibilityChanged(isVisible)
        (activity as? LoadingListener)?.setCartVisible(true)
        // The activity search bar shows with this fragment and is hidden while a product or a
        // department covers it; the cart icon stays on in both cases.
        (activity as SearchActivity).setSearchBarVisible(isVisible)
    }

    override fun showDepartments(departments: List<Department>) {
        requireView().findViewById<Group>(ViewIds.f_search_grp_no_search_result).visibility =
            View.GONE
        requireView().findViewById<NestedScrollView>(ViewIds.f_search_nsv_search_result).visibility =
            View.VISIBLE
        requireView().findViewById<RecyclerView>(ViewIds.f_search_rv_departments).visibility =
            View.VISIBLE
        requireView().findViewById<AppTextView>(ViewIds.f_search_tv_department_count).apply {
            visibility = View.VISIBLE
            // The size is both the plural quantity and the format argument, so 1 picks the
            // singular form and 3 picks the plural form with 3 filled in.
            text = this@SearchFragment.context!!.resources.getQuantityString(
                R.plurals.f_search_department_count,
                departments.size,
                departments.size
            )
        }
        departmentAdapter.setItems(departments as ArrayList<Department>)
    }

    override fun openDepartment(department: Department) {
        baseActivity.addFragment(ProductListFragment.newInstance(department))
    }

    override fun openProduct(product: Product) {
        // Cake-builder products open the cake builder screen, and every other product opens the
        // product detail screen with "Search" as its second argument.
        when {
            product.isCakeBuilder -> {
                baseActivity.addFragment(CakeBuilderFragment.FACTORY.newInstance(product))
            }
            else -> {
                baseActivity.addFragment(ProductDetailFragment.newInstance(product, "Search"))
            }
        }
    }

    override fun showRequestProductDialog() {
        // The tag is the one isDialogShowing checks to pause searching while the dialog is open.
        RequestProductFragment().show(childFragmentManager, RequestProductFragment::class.java.name)
    }

    override fun showNoSearchResults() {
        requireView().findViewById<NestedScrollView>(ViewIds.f_search_nsv_search_result).visibility =
            View.GONE
        requireView().findViewById<Group>(ViewIds.f_search_grp_no_search_result).visibility =
            View.VISIBLE
    }

    /**
     * Shows the request button without the info text, while showSearchInfo shows both.
     */
    override fun showRequestButtonOnly() {
        requireView().findViewById<AppButton>(ViewIds.f_search_btn_request_product).visibility =
            View.VISIBLE
        requireView().findViewById<AppTextView>(ViewIds.f_search_tv_search_info).visibility =
            View.GONE
    }

    override fun showProducts(products: List<Product>) {
        requireView().findViewById<Group>(ViewIds.f_search_grp_no_search_result).visibility =
            View.GONE
        requireView().findViewById<NestedScrollView>(ViewIds.f_search_nsv_search_result).visibility =
            View.VISIBLE
        requireView().findViewById<RecyclerView>(ViewIds.f_search_rv_products).visibility =
            View.VISIBLE
        requireView().findViewById<AppTextView>(ViewIds.f_search_tv_product_count).apply {
            visibility = View.VISIBLE
            text = this@SearchFragment.context!!.resources.getQuantityString(
                R.plurals.f_search_product_count,
                products.size,
                products.size
            )
        }
        productAdapter.setItems(products as ArrayList<Product>)
    }

    override fun hideProducts() {
        requireView().findViewById<RecyclerView>(ViewIds.f_search_rv_products).visibility =
            View.GONE
        requireView().findViewById<AppTextView>(ViewIds.f_search_tv_product_count).visibility =
            View.GONE
    }

    override fun hideDepartments() {
        requireView().findViewById<RecyclerView>(ViewIds.f_search_rv_departments).visibility =
            View.GONE
        requireView().findViewById<AppTextView>(ViewIds.f_search_tv_department_count).visibility =
            View.GONE
    }

    override fun showSearchInfo() {
        requireView().findViewById<AppButton>(ViewIds.f_search_btn_request_product).visibility =
            View.VISIBLE
        requireView().findViewById<AppTextView>(ViewIds.f_search_tv_search_info).visibility =
            View.VISIBLE
    }

    /**
     * Hides the results area and the no-result group together, leaving neither shown.
     */
    override fun hideSearchResults() {
        requireView().findViewById<NestedScrollView>(ViewIds.f_search_nsv_search_result).visibility =
            View.GONE
        requireView().findViewById<Group>(ViewIds.f_search_grp_no_search_result).visibility =
            View.GONE
    }

    override fun onPause() {
        fragmentActive = false
        super.onPause()
    }

    override fun onDestroyView() {
        // Removing the callback first keeps a queued search from reaching the presenter after
        // onDestroy.
        handler.removeCallbacks(searchRunnable)
        presenter.onDestroy()
        super.onDestroyView()
    }
}
