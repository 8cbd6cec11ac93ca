/*
 * MainPresenter calls showProgress before each load and hideProgress on both its success and error
 * paths, then one of the other displays.
 */
package com.taltelin.orderahead.activities.main

import android.os.Bundle
import com.taltelin.orderahead.domain.models.OutageData

/**
 * The main screen as MainPresenter drives it.
 */
interface MainView {
    fun showProgress()

    fun hideProgress()

    fun showHome()

    fun showRecentOrders()

    fun showOutage(outageData: OutageData, authRefreshToken: String)

    fun showCartCount(count: Int)

    fun showError()

    fun showLocationPrompt()

    fun hideLocationPrompt()

    fun showLocationSelector()

    fun showLocationRequest()

    fun showSearchBar()

    fun hideSearchBar()

    /**
     * MainPresenter passes null here from showMainScreen.
     */
    fun showMainScreen(bundle: Bundle?)
}
