package app.deals.freshdeals

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cake.ingredients.CakeBuilderFragment
import app.cake.ingredients.ProductDetailFragment
import app.cake.screen.di.ScreenComponentImpl
import app.cake.screen.di.ViewWrapper
import app.store.BaseFragment
import app.store.LoadingListener
import app.store.ItemClickListener
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.FreshDealsItem
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.owen.R
import java.io.Serializable

class FreshDealsFragment : BaseFragment(), FreshDealsView {
    private val adapter = DepartmentAdapter()
    private lateinit var presenter: FreshDealsPresenter

    override fun getLayoutResId(): Int {
        return R.layout.f_fresh_deals_all
    }

    /**
     * Routes product clicks from the nested lists to the presenter. Department holders copy this
     * listener when they are created.
     */
    private fun setupAdapterListener() {
        adapter.presenter = object : ItemClickListener<Product> {
            override fun onItemSelected(position: Int, item: Product) {
                presenter.onProductClicked(item)
            }
        }
    }

    override fun onDestroyView() {
        // Tears down the presenter before the view hierarchy goes away.
        presenter.onDestroy()
        super.onDestroyView()
    }

    override fun showTitle(title: String?) {
        // Null falls back to the generic all-deals title.
        toolbar.title = title ?: getString(R.string.f_fresh_deals_all_deals)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        (activity as? LoadingListener)?.onLoadingChanged(true)
        // This re-applies the title for the loaded deals.
        presenter.clearDisposables()
    }

    override fun showDeals(deals: List<FreshDealsItem>) {
        // The list must be an ArrayList at runtime, or this cast throws.
        adapter.setItems(deals as ArrayList<FreshDealsItem>)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? LoadingListener)?.onLoadingChanged(true)
        requireView().findViewById<RecyclerView>(R.id.f_fresh_deals_all_rv_products)
                .layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.f_fresh_deals_all_rv_products)
                .adapter = adapter

        // The presenter is built here, so it exists only from this point on.
        val builder = ScreenComponentImpl.builder()
        builder.setAppComponent(TaltelinApp.dataComponent)
        builder.setModule(ViewWrapper(this))
        presenter = builder.build().getPresenter()

        presenter.initialize()
        // Reads the key written by newInstance. The arguments must be present.
        presenter.onFreshDealsLoaded(arguments!!.getSerializable("EXTRA_FRESH_DEAL") as List<FreshDealsItem>)
        setupAdapterListener()
    }

    override fun openProduct(product: Product) {
        if (product.isCakeBuilder) {
            baseActivity.addFragment(CakeBuilderFragment.FACTORY.newInstance(product))
        } else {
            baseActivity.addFragment(ProductDetailFragment.newInstance(product, "Fresh Deals"))
        }
    }

    companion object {
        fun newInstance(freshDealsItems: List<FreshDealsItem>): FreshDealsFragment {
            return FreshDealsFragment().apply {
                val bundle = Bundle()
                // The list passed in must be Serializable at runtime, or this cast throws.
                bundle.putSerializable("EXTRA_FRESH_DEAL", freshDealsItems as Serializable)
                arguments = bundle
            }
        }
    }
}
