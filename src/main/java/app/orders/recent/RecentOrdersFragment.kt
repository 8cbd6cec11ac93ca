package app.orders.recent

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cake.ingredients.CakeBuilderFragment
import app.cake.ingredients.ProductDetailFragment
import app.location.EndlessScrollListener
import app.mvp.view.RecentOrdersComponent
import app.mvp.view.ViewWrapper
import app.store.BaseFragment
import app.store.LoadingListener
import app.ui.orderconfirmation.OrderConfirmationFragment
import com.google.android.material.snackbar.Snackbar
import com.taltelin.orderahead.activities.cart.CartActivity
import com.taltelin.orderahead.activities.main.MainActivity
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.DateTimeSlot
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.domain.models.Store
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.StickyHeaderDecoration
import kotlinx.android.synthetic.main.f_recent_orders.*
import lib.recyclerview.divider.HorizontalDividerItemDecoration
import java.io.Serializable

class RecentOrdersFragment : BaseFragment(), RecentOrdersView {
    private lateinit var adapter: RecentOrdersAdapter
    /**
     * This same instance must be the RecyclerView's layout manager, because EndlessScrollListener
     * measures scrolling through it. A new one is made for each view, because a layout manager
     * serves only one RecyclerView.
     */
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Posts the delayed hide of the add-to-cart message; its pending task is removed in
     * onDestroyView.
     */
    private val handler = Handler()

    private lateinit var presenter: RecentOrdersPresenter

    private var snackbar: Snackbar? = null

    companion object {
        fun create(): RecentOrdersFragment {
            return RecentOrdersFragment()
        }
    }

    override fun getLayoutResId(): Int = R.layout.f_recent_orders

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar.title = getString(R.string.f_recent_orders_title)
        if (activity is LoadingListener) {
            (activity as LoadingListener).onLoadingChanged(true)
        }

        presenter = RecentOrdersComponent.builder()
                .appComponent(TaltelinApp.dataComponent)
                .view(ViewWrapper(this))
                .build()
                .presenter()
        presenter.reloadRecentOrders()
        adapter = RecentOrdersAdapter()
        layoutManager = LinearLayoutManager(context)
        f_recent_orders_rv_orders.layoutManager = layoutManager
        val dividerBuilder = HorizontalDividerItemDecoration.Builder(context!!)
        // A transparent divider of margin_small height only adds spacing between order cards.
        dividerBuilder.size(context!!.resources.getDimension(R.dimen.margin_small).toInt())
        dividerBuilder.color(ContextCompat.getColor(context!!, android.R.color.transparent))
        f_recent_orders_rv_orders.addItemDecoration(dividerBuilder.build())
        f_recent_orders_rv_orders.adapter = adapter
        setupListeners()

    }

    private fun setupListeners() {
        f_recent_orders_btn_sign_in.setOnClickListener {
            presenter.onSignInClicked()
        }
        adapter.productListener = object : RecentOrderProductAdapter.CartActionListener {
            override fun onAddToCart(position: Int, cartProduct: CartProduct) {
                presenter.addToCart(cartProduct)
            }

            override fun onEditProduct(position: Int, cartProduct: CartProduct) {
                presenter.onSelectItem(cartProduct)
            }
        }


        adapter.reorderListener = object : RecentOrdersAdapter.OnReorderListener {
            override fun onReorderClick(position: Int, order: Order) {
                presenter.onOneClickOrder(order)
            }
        }
        // A header starts at position 0 and wherever the pick day differs from the previous
        // item's. If items 0 and 1 share a day and item 2 falls on another, headers go at 0 and 2.
        // The same day appearing again later, non-adjacent, gets a second header.
        f_recent_orders_rv_orders.addItemDecoration(
                StickyHeaderDecoration(R.layout.r_recent_order_header,
                        object : StickyHeaderDecoration.SectionCallback {
                            override fun isSectionHeader(position: Int): Boolean {
                                return position == 0 || adapter.items.get(position).getFormattedPickDate("MMM dd, yyyy") != adapter.items.get(position - 1).getFormattedPickDate("MMM dd, yyyy")
                            }

                            override fun getSectionTitle(position: Int): CharSequence {
                                return adapter.items.get(position).getFormattedPickDate("MMM dd, yyyy")
                            }
                        }))
        f_recent_orders_rv_orders.addOnScrollListener(object :
                EndlessScrollListener(layoutManager, RecentOrdersPresenter.FIRST_PAGE) {
            // Each page the listener reports is forwarded to the presenter, and its result arrives
            // through showOrders.
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                presenter.loadRecentOrders(page)
            }
        })
    }

    override fun showNoOrders() {
        f_recent_orders_gr_no_orders.visibility = View.VISIBLE
        f_recent_orders_rv_orders.visibility = View.GONE
    }

    override fun showSignInPrompt() {
        // Unlike showNoOrders, the orders list is not hidden here.
        f_recent_orders_gr_no_orders.visibility = View.VISIBLE
        f_recent_orders_btn_sign_in.visibility = View.VISIBLE
    }

    override fun openSignIn() {
        baseActivity.showSignInScreen()
    }

    override fun hideNoOrders() {
        // The list is not made visible here; only showOrders does that.
        f_recent_orders_gr_no_orders.visibility = View.GONE
        f_recent_orders_btn_sign_in.visibility = View.GONE
    }

    override fun showOrders(recentOrders: List<Order>) {
        // The first batch replaces the items and later pages append. recentOrders must be an
        // ArrayList at runtime, or the cast throws.
        if (adapter.itemCount > 0) {
            adapter.addItems(recentOrders as ArrayList<Order>)
        } else {
            adapter.setItems(recentOrders as ArrayList<Order>)
        }
        f_recent_orders_rv_orders.visibility = View.VISIBLE
    }

    override fun showMaxQuantityLimit(productName: String, max: Int) {
        val message = getString(R.string.f_recent_order_max_quantity_limit_msg, productName)
        val title = getString(R.string.f_recent_order_max_quantity_limit_title, max)
        showMessageDialog(message, title)
    }

    override fun navigateToCheckout(cartProducts: List<CartProduct>, isOneClickOrder: Boolean) {
        val bundle = Bundle()
        bundle.putSerializable("screen", CartActivity.Screen.CHECKOUT)
        // cartProducts must be Serializable at runtime, or the cast throws. The keys must match
        // what the cart screen reads.
        bundle.putSerializable("cart_products", cartProducts as Serializable)
        bundle.putBoolean("is_reorder", true)
        baseActivity.showCartScreen(bundle)
    }

    override fun showTimeSlotPicker(dateTimeSlot: DateTimeSlot, selectedOrder: Order, store: Store) {
        val dialog = ReorderTimeSlotDialog(context!!, dateTimeSlot, store)
        dialog.setSelectionListener(object : ReorderTimeSlotDialog.ReorderTimeSlotSelectionListener {
            // A chosen slot goes back with the original order. Changing the time restarts the
            // reorder flow for that same order.
            override fun onTimeSlotSelected(dateTimeSlot: DateTimeSlot) {
                presenter.onTimeSlotSelected(dateTimeSlot, selectedOrder)
            }

            override fun onChangeTime() {
                presenter.onChangeTimeClicked(selectedOrder)
            }
        })
        dialog.show()
    }

    override fun showError(message: String) {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(message)
        builder.setPositiveButton(R.string.dialog_ok) { dialog, _ -> dialog.dismiss() }
        builder.create().show()
    }

    override fun openProductDetails(cartProduct: CartProduct) {
        // Cake-builder products open the builder. All others open the detail screen with the
        // "Order History" source label.
        if (cartProduct.isCakeBuilder) {
            baseActivity.addFragment(CakeBuilderFragment.newInstance(cartProduct))
        } else {
            val fragment = ProductDetailFragment.newInstance(cartProduct, "Order History")
            baseActivity.addFragment(fragment)
        }
    }

    override fun showAddToCartMessage() {
        f_recent_orders_tv_add_to_cart_msg.visibility = View.VISIBLE
        if (activity is MainActivity) {
            mainActivity.onLoadingChanged(true)
        }
        // The message hides 4000 ms (4 s) later. Each call posts its own task and none is
        // cancelled, so an earlier task can hide a newer message sooner.
        handler.postDelayed(hideCartMessageTask, 4000)
    }

    private val hideCartMessageTask = Runnable {
        f_recent_orders_tv_add_to_cart_msg.visibility = View.GONE
    }

    override fun showOrderConfirmation(orders: List<Order>) {
        val orderConfirmationFragment = OrderConfirmationFragment.newInstance(orders)
        orderConfirmationFragment.show(activity!!.supportFragmentManager,
                OrderConfirmationFragment::class.java.simpleName)
        // Besides the dialog, a MainActivity host also receives the order list.
        if (activity is MainActivity) {
            (activity as MainActivity).onOrdersPlaced(orders)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // This runs on both hide and show, restoring the title and the loading state each time.
        toolbar.title = getString(R.string.f_recent_orders_title)
        if (activity is LoadingListener) {
            (activity as LoadingListener).onLoadingChanged(true)
        }
        super.onHiddenChanged(hidden)
    }

    override fun showOrderError(message: String, selectedOrder: Order) {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(message)
        builder.setPositiveButton(R.string.dialog_ok) { dialog, _ ->
            presenter.showOrderItems(selectedOrder)
            dialog.dismiss()
        }
        builder.create().show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 111 is handled. RESULT_OK maps to true, and any other result,
        // including a cancel, maps to false. A sign-in reloads from the first page, so the
        // orders shown so far are cleared first.
        if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK) adapter.clearItems()
            presenter.onSignInResult(resultCode == Activity.RESULT_OK)
        }

    }

    override fun onDestroyView() {
        snackbar?.let {
            it.dismiss()
        }
        // A pending hide task would touch the cleared views after this, so it is removed first,
        // before the presenter is released.
        handler.removeCallbacks(hideCartMessageTask)
        presenter.onDestroy()
        super.onDestroyView()
    }
}
