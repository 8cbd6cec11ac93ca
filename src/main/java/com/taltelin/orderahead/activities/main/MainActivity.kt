package com.taltelin.orderahead.activities.main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.ViewIds
import app.error.mapping.HomeDepartmentsFragment
import app.orders.recent.RecentOrdersFragment
import app.profile.settings.ProfileSettingsFragment
import app.store.LoadingListener
import app.ui.base.BaseActivity
import app.ui.freshdeals.FreshDealsFragment
import app.ui.orderconfirmation.OrderConfirmationFragment
import app.ui.storedetail.StoreDetailFragment
import com.google.android.material.navigation.NavigationView
import com.taltelin.orderahead.activities.main.view.MainComponentImpl
import com.taltelin.orderahead.activities.main.view.MainViewWrapper
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.domain.models.OutageAlertType
import com.taltelin.orderahead.domain.models.OutageData
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppTextView

/**
 * Hosts the drawer screens (home, fresh deals, recent orders, store) over one fragment container.
 * Home stays at the bottom of the back stack; every other drawer screen is added on top of it.
 */
class MainActivity : BaseActivity(), MainView, LoadingListener, FragmentManager.OnBackStackChangedListener {

    enum class MainScreen(val position: Int) {
        HOME(0),
        RECENT_ORDER(1)
    }

    private lateinit var presenter: MainPresenter
    private lateinit var drawerToggle: ActionBarDrawerToggle

    override fun getContentLayoutId(): Int {
        return R.layout.a_main
    }

    override fun getContainerId(): Int {
        return ViewIds.v_main_fl_fragment_container
    }

    override fun getToolbar(): Toolbar {
        return findViewById(ViewIds.v_main_toolbar)
    }

    override fun setUpContent(savedInstanceState: Bundle?) {
        supportFragmentManager.addOnBackStackChangedListener(this)
        setSupportActionBar(getToolbar())
        title = ""

        val drawer = findViewById<DrawerLayout>(ViewIds.a_main_drawer)
        drawerToggle = ActionBarDrawerToggle(this, drawer, getToolbar(), R.string.main_drawer_open, R.string.main_drawer_close)
        drawer.addDrawerListener(drawerToggle)
        drawerToggle.syncState()
        // Used while the up arrow replaces the drawer indicator.
        drawerToggle.toolbarNavigationClickListener = View.OnClickListener { onBackPressed() }
        findViewById<NavigationView>(ViewIds.a_main_nv_drawer_menu).setNavigationItemSelectedListener { item ->
            onDrawerItemSelected(item.itemId)
            drawer.closeDrawers()
            true
        }

        findViewById<View>(ViewIds.v_main_ll_search_bar).setOnClickListener { showSearchScreen() }
        findViewById<View>(ViewIds.v_main_fab_cart).setOnClickListener { showCartScreen(null) }

        presenter = MainComponentImpl.builder()
                .setMainModule(MainViewWrapper(this))
                .setAppComponent(TaltelinApp.dataComponent)
                .build()
                .presenter
        presenter.setSelectedTab(intent.getIntExtra(EXTRA_SCREEN, MainScreen.HOME.position))

        if (savedInstanceState == null) {
            addFragment(HomeDepartmentsFragment())
        }
        presenter.onVisibilityChanged(false)
    }

    private fun onDrawerItemSelected(itemId: Int) {
        when (itemId) {
            ViewIds.m_drawer_home -> showHome()
            ViewIds.m_drawer_fresh_deals -> showTab(FreshDealsFragment.create())
            ViewIds.m_drawer_recent_orders -> showRecentOrders()
            ViewIds.m_drawer_store -> showTab(StoreDetailFragment.newInstance())
            ViewIds.m_account -> showTab(ProfileSettingsFragment.newInstance())
        }
    }

    /**
     * Returns to home first, so the back stack never holds more than one drawer screen above it.
     */
    private fun showTab(fragment: Fragment) {
        popFragment()
        addFragment(fragment)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Sign-in and store selection are started from here for the screen that waits for
            // them.
            111, 112 -> currentFragment?.onActivityResult(requestCode, resultCode, data)
            113, 114 -> {
                presenter.refreshCart()
                if (resultCode == Activity.RESULT_OK && data != null) {
                    @Suppress("UNCHECKED_CAST")
                    (data.getSerializableExtra("order_list") as? List<Order>)?.let { orders ->
                        OrderConfirmationFragment.newInstance(orders)
                                .show(supportFragmentManager, OrderConfirmationFragment::class.java.simpleName)
                        onOrdersPlaced(orders)
                    }
                    presenter.onCartChanged(data.getBooleanExtra("is_show_Home", false))
                }
            }
        }
    }

    override fun onBackStackChanged() {
        presenter.refreshCart()
        // A department list hides the toolbar and the search bar as it closes; home shows them again.
        if (currentFragment is HomeDepartmentsFragment) {
            getToolbar().visibility = View.VISIBLE
            showSearchBar()
        }
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    fun refreshCartIcon() {
        presenter.refreshCart()
    }

    /**
     * New orders were placed: home picks its last-order card again when it shows next.
     */
    fun onOrdersPlaced(orders: List<Order>) {
        HomeDepartmentsFragment.shouldRefresh = true
    }

    /**
     * True shows the up arrow in place of the drawer indicator.
     */
    fun setDisplayHomeAsUpEnabled(enabled: Boolean) {
        drawerToggle.isDrawerIndicatorEnabled = !enabled
    }

    fun setSearchBarVisible(visible: Boolean) {
        if (visible) showSearchBar() else hideSearchBar()
    }

    override fun setCartVisible(visible: Boolean) {
        findViewById<View>(ViewIds.v_main_fl_cart).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showProgress() {
        showContentProgress()
    }

    override fun hideProgress() {
        hideContentProgress()
    }

    override fun showHome() {
        popFragment()
    }

    override fun showRecentOrders() {
        showTab(RecentOrdersFragment.create())
    }

    /**
     * An error, or a forced update, leaves only the button that closes the app; an update alert
     * also has one that opens the app's store page (a forced update still closes the app).
     */
    override fun showOutage(outageData: OutageData, authRefreshToken: String) {
        val builder = AlertDialog.Builder(this)
                .setTitle(R.string.main_outage_title)
                .setMessage(outageData.message)
        if (outageData.alertType == OutageAlertType.ERROR
                || outageData.alertType == OutageAlertType.APP_UPDATE && outageData.isForceUpdate) {
            builder.setCancelable(false)
                    .setNegativeButton(R.string.close) { _, _ -> finishAffinity() }
        } else {
            builder.setPositiveButton(R.string.ok) { _, _ ->
                // A closed update alert is not shown again, and a closed warning stays hidden.
                val settings = TaltelinApp.dataComponent.appSettings
                if (outageData.alertType == OutageAlertType.APP_UPDATE) settings.addAlert(outageData.alertId)
                else settings.dismissAlert(outageData.alertId)
            }
        }
        if (outageData.alertType == OutageAlertType.APP_UPDATE) {
            builder.setNeutralButton(R.string.main_outage_update) { _, _ ->
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(TaltelinApp.dataComponent.appSettings.marketUrl)))
                if (outageData.isForceUpdate) finishAffinity()
            }
        }
        builder.create().show()
    }

    override fun showCartCount(count: Int) {
        val badge = findViewById<AppTextView>(ViewIds.v_main_tv_cart_count)
        badge.visibility = if (count > 0) View.VISIBLE else View.GONE
        badge.text = count.toString()
    }

    override fun showError() {
        showErrorDialog()
    }

    override fun showLocationPrompt() {
        // This screen has no location prompt.
    }

    override fun hideLocationPrompt() {
        // This screen has no location prompt.
    }

    override fun showLocationSelector() {
        showStoreSelection()
    }

    override fun showLocationRequest() {
        showStoreSelection()
    }

    override fun showSearchBar() {
        findViewById<View>(ViewIds.v_main_ll_search_bar).visibility = View.VISIBLE
    }

    override fun hideSearchBar() {
        findViewById<View>(ViewIds.v_main_ll_search_bar).visibility = View.GONE
    }

    companion object {
        /**
         * Optional extra: the MainScreen position to open (HOME when absent).
         */
        const val EXTRA_SCREEN = "SCREEN"
    }
}
