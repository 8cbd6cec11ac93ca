package com.taltelin.orderahead.activities.search

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentManager
import app.ViewIds
import app.ui.base.BaseActivity
import app.store.LoadingListener
import app.search.SearchFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.taltelin.orderahead.activities.search.di.SearchComponentImpl
import com.taltelin.orderahead.activities.search.di.SearchModule
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppEditText
import com.taltelin.orderahead.views.AppTextView

class SearchActivity : BaseActivity(), SearchView, FragmentManager.OnBackStackChangedListener, LoadingListener {

    /**
     * Starts true. onLoadingChanged overwrites it, and setCartCount hides the badge while it is
     * false.
     */
    private var cartVisible: Boolean = true

    override fun getContentLayoutId(): Int {
        return R.layout.a_search
    }

    override fun getContainerId(): Int {
        return R.id.a_search_fl_container
    }

    private lateinit var presenter: com.taltelin.orderahead.activities.search.SearchPresenter

    override fun getToolbar(): Toolbar {
        return findViewById(ViewIds.a_search_toolbar);
    }

    fun searchBar(): TextView {
        return findViewById<AppEditText>(ViewIds.a_search_et_search_bar)
    }

    fun isCartVisible(): Boolean {
        return cartVisible
    }

    override fun setUpContent(savedInstanceState: Bundle?) {
        // Registered before the fragment is added, so every later back stack change refreshes the
        // cart count.
        supportFragmentManager.addOnBackStackChangedListener(this)

        setSupportActionBar(findViewById(ViewIds.a_search_toolbar))
        title = ""

        findViewById<LinearLayout>(ViewIds.a_search_ll_search_bar).clipToOutline = true
        // view on the built component is the SearchPresenter, created before showCartCount and the
        // fragment use it.
        presenter = SearchComponentImpl
                .builder()
                .apply {
                    setAppComponent(TaltelinApp.dataComponent)
                    setSearchModule(
                            SearchModule(this@SearchActivity)
                    )
                }
                .build().view
        presenter.showCartCount()
        addFragment(SearchFragment())
        findViewById<Toolbar>(ViewIds.a_search_toolbar).setNavigationIcon(R.drawable.ic_back)
        findViewById<Toolbar>(ViewIds.a_search_toolbar).setNavigationOnClickListener { onBackPressed() }

        findViewById<ImageView>(ViewIds.a_search_iv_search).setOnClickListener {
            hideSoftKeyboard()
        }

        // Opens the cart through the presenter, which calls showCartScreen with a null bundle.
        findViewById<FloatingActionButton>(ViewIds.a_search_fab_cart).setOnClickListener {
            presenter.clearDisposables()
        }

    }

    override fun onBackStackChanged() {
        presenter.refreshCart()
        // A department list hides the toolbar as it closes; the results show it again.
        if (currentFragment is SearchFragment) getToolbar().visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request 113 the cart is refreshed on every result. Only RESULT_OK passes the result
        // up and closes search.
        if (requestCode == 113) {
            presenter.refreshCart()

            if (resultCode == Activity.RESULT_OK) {
                setResult(resultCode, data)
                finish()
            }
        }
    }

    override fun onLoadingChanged(show: Boolean) {
        cartVisible = show
    }

    @SuppressLint("SetTextI18n")
    override fun setCartCount(count: Int) {
        // Example: count 0, or cartVisible false, hides the whole group. Count 3 shows "3".
        val visible = isCartVisible() && count > 0
        findViewById<Group>(ViewIds.a_search_guide_cart).visibility = if (visible) View.VISIBLE else View.GONE

        if (visible) {
            findViewById<AppTextView>(ViewIds.a_search_tv_cart_count).text = "$count"
        }
    }

    fun setSearchBarVisible(visible: Boolean) {
        findViewById<LinearLayout>(ViewIds.a_search_ll_search_bar).visibility =  if (visible) View.VISIBLE else View.GONE
    }

}
