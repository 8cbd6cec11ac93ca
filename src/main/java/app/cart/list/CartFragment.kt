package app.cart.list

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import app.cake.ingredients.CakeBuilderFragment
import app.cake.ingredients.ProductDetailFragment
import app.cart.di.DaggerCartScreenComponent
import app.checkout.mvp.ViewWrapper
import app.checkout.CheckoutFragment
import app.location.AppUtils
import app.productlist.ProductListAdapter2
import app.store.BaseFragment
import app.store.LoadingListener
import app.store.ItemClickListener

import com.google.android.material.snackbar.Snackbar
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.owen.R

import kotlinx.android.synthetic.main.f_cart.*

class CartFragment : BaseFragment(), CartView {

    private lateinit var adapter: CartProductAdapter
    private var lastMinuteAdapter = ProductListAdapter2()
    private lateinit var presenter: CartPresenter

    private var snackbar: Snackbar? = null

    override fun getLayoutResId(): Int {
        return R.layout.f_cart
    }

    companion object {
        fun newInstance(): CartFragment {
            val fragment = CartFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    // Screens opened from here are added on top and this fragment is hidden. When it shows again,
    // the title and loading state are reset and the cart is reloaded.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        toolbar.setTitle(getString(R.string.f_cart_title))
        if (activity is LoadingListener) {
            (activity as LoadingListener).onLoadingChanged(false)
        }
        if (!hidden)
            presenter.refreshCart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar.setTitle(getString(R.string.f_cart_title))
        if (activity is LoadingListener) {
            (activity as LoadingListener).onLoadingChanged(false)
        }

        adapter = CartProductAdapter()
        // Replaced on every view creation so a recreated view never reuses an adapter bound to the
        // old RecyclerView.
        lastMinuteAdapter = ProductListAdapter2()
        val cartLayoutManager = LinearLayoutManager(context)
        (f_cart_rv_products.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        f_cart_rv_products.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        f_cart_rv_products.layoutManager = cartLayoutManager
        f_cart_rv_products.adapter = adapter
        f_cart_rv_last_minute_products.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        f_cart_rv_last_minute_products.adapter = lastMinuteAdapter
        // Both adapters are attached before onCartShown, so presenter callbacks made during it
        // find the lists ready.
        val cartComponent = DaggerCartScreenComponent.builder()
                .dataComponent(TaltelinApp.dataComponent)
                .viewWrapper(ViewWrapper(this))
                .build()
        presenter = cartComponent.presenter
        presenter.onCartShown()
        setListeners()
    }

    private fun setListeners() {
        f_cart_empty_btn_add.setOnClickListener(View.OnClickListener { presenter.openHome() })
        f_cart_tv_checkout.setOnClickListener(View.OnClickListener { presenter.openCheckout() })
        adapter.listener = object : CartProductAdapter.CartItemListener {
            override fun onItemDelete(position: Int) {
                presenter.removeCartProduct(position, adapter.items[position])
            }

            override fun onQuantityChanged(position: Int) {
                presenter.updateCartProductQuantity(position, adapter.items[position])
            }

            override fun onItemClick(position: Int) {
                presenter.selectCartItem(adapter.items[position], position)
            }
        }
        lastMinuteAdapter.setItemClickListener(object : ItemClickListener<Product> {
            override fun onItemSelected(position: Int, item: Product) {
                presenter.selectRelatedProduct(position, item)
            }
        })
    }

    // With margin_medium = 16 and a collapsed height of 64, the bottom margin is 80 while the
    // sheet is shown and 32 otherwise.
    private fun updateCartInfoMargin(isLastMinuteSheetShown: Boolean) {
        val cartInfoLayoutParams = f_cart_tv_cart_info.layoutParams as LinearLayout.LayoutParams
        val standardMargin = resources.getDimension(R.dimen.margin_medium).toInt()
        // While the last-minute sheet is shown, leave room for its collapsed height below the info text
        cartInfoLayoutParams.setMargins(
                standardMargin,
                standardMargin,
                standardMargin,
                (if (isLastMinuteSheetShown) resources.getDimension(R.dimen.f_cart_bsl_last_product_collapsed_height).toInt() else standardMargin) + standardMargin)
        f_cart_tv_cart_info.layoutParams = cartInfoLayoutParams
    }

    override fun showOrderTotal(total: Double) {
        // Restores the scroll container and checkout bar that showEmptyCart hides.
        f_cart_nsv_products.visibility = View.VISIBLE
        f_cart_rl_checkout.visibility = View.VISIBLE
        val priceStr = AppUtils.formatCurrency(total)
        f_cart_tv_order_total.text = getString(R.string.f_cart_total, priceStr)
        f_cart_tv_order_total.contentDescription = getString(R.string.f_cart_total_content_description, priceStr)
    }

    override fun hideLastMinuteProducts() {
        updateCartInfoMargin(false)
        f_cart_bsl_last_product.visibility = View.GONE
    }

    override fun showLastMinuteProducts(suggestedProducts: List<Product>) {
        updateCartInfoMargin(true)
        f_cart_bsl_last_product.visibility = View.VISIBLE
        // Always starts collapsed, whatever state it was in before.
        f_cart_bsl_last_product.collapse()
        // The caller must pass an ArrayList, or this cast throws.
        lastMinuteAdapter.setItems(suggestedProducts as ArrayList<Product>)
    }

    override fun showEmptyCart() {
        f_cart_rl_checkout.visibility = View.GONE
        f_cart_nsv_products.visibility = View.GONE
        f_cart_ll_empty_cart.visibility = View.VISIBLE
    }

    override fun showCartProducts(products: List<CartProduct>) {
        f_cart_rv_products.visibility = View.VISIBLE
        f_cart_ll_empty_cart.visibility = View.GONE
        // The adapter gets its own mutable copy, so removing rows leaves the presenter's list
        // untouched.
        adapter.setItems(products.toMutableList())
    }

    override fun finishWithHome() {
        val returnIntent = Intent()
        // The launching activity reads this extra from the result.
        returnIntent.putExtra("is_show_Home", true)
        activity?.setResult(Activity.RESULT_OK, returnIntent)
        activity?.finish()
    }

    override fun openCheckout(products: List<CartProduct>) {
        baseActivity.addFragment(CheckoutFragment.newInstance(products, false))
    }

    override fun openCartProductDetail(cartProduct: CartProduct, position: Int) {
        if (cartProduct.isCakeBuilder) {
            baseActivity.addFragment(CakeBuilderFragment.newInstance(cartProduct, position))
        } else {
            baseActivity.addFragment(ProductDetailFragment.newInstance(cartProduct, "Browsing", position))
        }
    }

    override fun openProductDetail(product: Product) {
        if (product.isCakeBuilder) {
            baseActivity.addFragment(CakeBuilderFragment.newInstance(product))
        } else {
            baseActivity.addFragment(ProductDetailFragment.newInstance(product, "Related Items"))
        }
    }

    override fun notifyItemRemoved(position: Int) {
        adapter.removeItem(position)
    }

    override fun showUnavailableItemsDialog(unavailableItems: List<CartProduct>) {
        // Capacity is preset to the item count, so the list never grows.
        val names = unavailableItems.mapTo(ArrayList(unavailableItems.size), { it.name })
        val unavailableItemString = AppUtils.joinWithCommaSpaces(names)
        val builder = AlertDialog.Builder(context)
                .setMessage(getString(R.string.f_cart_unavailable_items_alert, unavailableItemString))
                .setPositiveButton("Remove", DialogInterface.OnClickListener { dialog, which ->
                    presenter.removeCartProducts(unavailableItems)
                    presenter.refreshCart()
                    dialog.dismiss()
                })
        // Not cancelable, so the only way out is removing the listed items.
        builder.setCancelable(false)
        builder.create().show()
    }

    // The presenter is torn down before super.onDestroyView, so it stops calling into views that
    // are going away.
    override fun onDestroyView() {
        snackbar?.dismiss()
        presenter.onDestroy()
        super.onDestroyView()
    }

    override fun showUpdateFailDialog() {
        // Not cancelable: Cancel navigates back, and Try again loads the cart again.
        AlertDialog.Builder(ContextThemeWrapper(activity, R.style.AlertDialogCustom))
                .setCancelable(false)
                .setMessage(R.string.f_cart_update_fail_message)
                .setNegativeButton(R.string.dialog_cancel) { _, _ -> activity?.onBackPressed() }
                .setPositiveButton(R.string.dialog_try_again) { _, _ -> presenter.reloadCart() }
                .show()
    }

    // Confirming reloads the cart items through the presenter, so the changed prices are shown.
    override fun showPriceChangedDialog() {
        AlertDialog.Builder(ContextThemeWrapper(activity, R.style.AlertDialogCustom))
                .setMessage(R.string.f_cart_price_changed_message)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_ok) { dialog, _ ->
                    presenter.showCartItems()
                    dialog.dismiss()
                }.show()
    }
}
