/*
 * Hosts the cart and checkout fragments, choosing the first one from the intent extras, and shows
 * a cart-count badge over them. A CartPresenter built from the app's data component supplies the
 * count once at setup, then again after a cart refresh on every back-stack change. Back navigation
 * from the toolbar or the system goes through the current fragment when it is a BackPressHandler.
 * The FAB pops back to the cart fragment.
 */
package com.taltelin.orderahead.activities.cart

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentManager
import app.ViewIds
import app.cart.list.CartFragment
import app.checkout.CheckoutFragment
import app.store.BackPressHandler
import app.store.LoadingListener
import app.ui.base.BaseActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.taltelin.orderahead.activities.cart.view.CartComponentImpl
import com.taltelin.orderahead.activities.cart.view.CartViewWrapper
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppTextView

class CartActivity : BaseActivity(), CartView, FragmentManager.OnBackStackChangedListener, LoadingListener {

    override fun getContainerId(): Int = R.id.a_cart_fl_fragment_container

    override fun getContentLayoutId(): Int = R.layout.a_cart

    private lateinit var presenter: CartPresenter
    /**
     * Starts false, so setCartCount hides the badge until setCartVisible(true) is called.
     */
    private var cartCountVisible = false

    override fun getToolbar(): Toolbar = findViewById(ViewIds.a_cart_toolbar)

    /**
     * Returns the flag last set by setCartVisible. setCartCount shows the badge only while it is
     * true.
     */
    fun isCartCountVisible(): Boolean = cartCountVisible

    override fun setUpContent(savedInstanceState: Bundle?) {
        supportFragmentManager.addOnBackStackChangedListener(this)
        findViewById<Toolbar>(ViewIds.a_cart_toolbar).setNavigationIcon(R.drawable.ic_back)
        findViewById<Toolbar>(ViewIds.a_cart_toolbar).setNavigationOnClickListener { onBackPressed() }

        // With no extras, the screen opens on the cart with no products and no reorder flag.
        var screen = Screen.CART
        var cartProducts: List<CartProduct>? = null
        var isReorder = false

        intent.extras?.let { bundle ->
            screen = bundle.getSerializable(KEY_SCREEN) as Screen
            cartProducts = bundle.getSerializable(KEY_CART_PRODUCTS) as List<CartProduct>?
            isReorder = bundle.getBoolean(KEY_IS_REORDER)
        }

        // Built before any fragment is added, because onBackStackChanged, registered above, reads
        // this lateinit field.
        presenter = CartComponentImpl.builder()
                .setAppComponent(TaltelinApp.dataComponent)
                .setCartModule(CartViewWrapper(this))
                .build()
                .presenter
        presenter.showCartCount()

        // CHECKOUT with no product list adds no fragment at all.
        when (screen) {
            Screen.CART -> addFragment(CartFragment.newInstance())
            Screen.CHECKOUT -> {
                cartProducts?.let {
                    addFragment(CheckoutFragment.newInstance(it, isReorder))
                }
            }
        }

        // The FAB calls openCart, which only asks this view to pop back to CartFragment.
        findViewById<FloatingActionButton>(ViewIds.a_cart_fab_cart).setOnClickListener { presenter.openCart() }
    }

    // Refreshes the cart badge.
    override fun onBackStackChanged() {
        presenter.refreshCartCount()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 111 is passed to the current fragment; any other result stops at
        // super.
        if (requestCode == 111) {
            currentFragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // A BackPressHandler fragment decides: true lets the default back behaviour run, and false
        // leaves the screen as it is.
        if (currentFragment is BackPressHandler) {
            if ((currentFragment as BackPressHandler).handleBackPress()) {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun setCartVisible(visible: Boolean) {
        cartCountVisible = visible
    }

    override fun setCartCount(totalCartBadge: Int) {
        // Zero or negative counts hide the whole badge group, as does a false cart-visible flag.
        val visibility = if (isCartCountVisible() && totalCartBadge > 0) {
            findViewById<AppTextView>(ViewIds.a_cart_tv_cart_count).setText(totalCartBadge.toString())
            View.VISIBLE
        } else {
            View.GONE
        }

        findViewById<Group>(ViewIds.a_cart_guide_cart).setVisibility(visibility)
    }

    /**
     * Ignores the bundle and pops the back stack by CartFragment's class name.
     */
    override fun showCartScreen(bundle: Bundle?) {
        popFragmentByName(CartFragment::class.java.getName())
    }

    enum class Screen(value: Int) {
        CART(0),
        CHECKOUT(1)
    }

    companion object {
        private const val KEY_SCREEN = "screen"
        private const val KEY_CART_PRODUCTS = "cart_products"
        private const val KEY_IS_REORDER = "is_reorder"
    }
}
