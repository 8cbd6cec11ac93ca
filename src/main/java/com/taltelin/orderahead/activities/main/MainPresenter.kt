/*
 * Drives the main screen through MainView, showing progress, home, recent orders, cart count,
 * outage and location prompts. The first onVisibilityChanged(false) either loads outages, when a
 * store is selected, or asks for a location. An outage result either shows the first outage with
 * the stored refresh token, or shows the cart count and then loads whatever tab setSelectedTab
 * last stored. Use case work is subscribed on the io scheduler and delivered on the main thread,
 * and each subscription is handed to BasePresenter through addDisposable. The outageChecked and
 * selectedTab fields carry state between these calls, and onDestroy clears outageChecked.
 */
package com.taltelin.orderahead.activities.main

import app.domain.scheduler.SchedulerProvider
import app.data.source.AppSettingsDataSource
import app.usecase.CartUseCase
import app.usecase.GetStoreDepartmentsUseCase
import app.usecase.OutageUseCase
import app.base.presenter.BasePresenter
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.LocationAddress
import com.taltelin.orderahead.domain.models.OutageData
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class MainPresenter(
        private val view: MainView,
        private val checkForOutageUseCase: OutageUseCase,
        private val schedulerProvider: SchedulerProvider,
        private val departmentsUseCase: GetStoreDepartmentsUseCase,
        private val appSettingsData: AppSettingsDataSource,
        private val cartUseCase: CartUseCase
) : BasePresenter<MainView>(view) {

    /**
     * Guards the one-time outage or location step in onVisibilityChanged. It is set after the
     * first false call and cleared only in onDestroy.
     */
    private var outageChecked: Boolean = false
    /**
     * Tab position read by loadSelectedTab once an outage check finds no outage. It starts at 0
     * and is compared against MainActivity.MainScreen positions.
     */
    private var selectedTab: Int = 0

    /**
     * Every view call in this presenter goes through this, and it returns the constructor view.
     */
    override fun getModel(): MainView {
        return view
    }

    /**
     * The department list itself is not read: success and error both hide progress and show home
     * and recent orders.
     */
    private fun loadDepartments() {
        getModel().showProgress()
        departmentsUseCase.execute()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(object : SingleObserver<List<Department>> {
                    override fun onSuccess(departments: List<Department>) {
                        getModel().hideProgress()
                        getModel().showHome()
                        getModel().showRecentOrders()
                    }

                    override fun onSubscribe(disposable: Disposable) {
                        addDisposable(disposable)
                    }

                    override fun onError(e: Throwable) {
                        getModel().hideProgress()
                        getModel().showHome()
                        getModel().showRecentOrders()
                    }
                })
    }

    /**
     * Shows progress, then asks the outage use case for outages matching the given app version
     * params.
     */
    private fun loadOutages() {
        getModel().showProgress()
        checkForOutageUseCase.execute(OutageUseCase.AppVersionParams("2.24.0"))
                .observeOn(schedulerProvider.mainThread())
                .subscribeOn(schedulerProvider.io())
                .subscribe(object : SingleObserver<List<OutageData>> {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onSuccess(outageDataList: List<OutageData>) {
                        getModel().hideProgress()

                        // Only the first entry is used, so with two outages only outageDataList[0]
                        // is shown. A non-empty list stops here, and neither the cart count nor
                        // the tab is loaded.
                        if (outageDataList.isNotEmpty()) {
                            val outageData = outageDataList[0]
                            getModel().showOutage(outageData, appSettingsData.getAuthRefreshToken())
                        } else {
                            // An empty list means no outage, so the cart count is shown before the
                            // selected tab loads.
                            getModel().showCartCount(cartUseCase.getTotalQuantity())
                            loadSelectedTab()
                        }
                    }

                    // On error only the error view is shown, and no tab is loaded.
                    override fun onError(e: Throwable) {
                        getModel().hideProgress()
                        getModel().showError()
                    }
                })
    }

    /**
     * Values of selectedTab that match neither position do nothing.
     */
    private fun loadSelectedTab() {
        when {
            selectedTab == MainActivity.MainScreen.HOME.position -> getModel().showHome()
            selectedTab == MainActivity.MainScreen.RECENT_ORDER.position -> loadDepartments()
        }
    }

    /**
     * The cart is refreshed before the quantity is read, so the count shown reflects the refreshed
     * cart.
     */
    fun refreshCart() {
        cartUseCase.refreshCart()
        getModel().showCartCount(cartUseCase.getTotalQuantity())
    }

    fun checkLocationSelection() {
        getModel().hideLocationPrompt()

        // The selector opens only when the stored advertising id is empty. The prompt is hidden either
        // way.
        if (appSettingsData.getAdvertisingId().isEmpty())
            getModel().showLocationSelector()
    }

    /**
     * visible true always hides the search bar. visible false shows the search bar and starts
     * outages or the location request only the first time. Later calls with false do nothing.
     */
    fun onVisibilityChanged(visible: Boolean) {
        when {
            visible -> getModel().hideSearchBar()
            !outageChecked -> {
                getModel().showSearchBar()

                when {
                    appSettingsData.isStoreSelected() -> loadOutages()
                    else -> getModel().showLocationRequest()
                }

                // The flag is set on both branches, so a later false call does not retry even when
                // loadOutages ends in error.
                outageChecked = true
            }
        }
    }

    fun showAddressPrompt(visible: Boolean) {
        // The prompt is shown only while no store is selected. Nothing here hides it.
        if (!appSettingsData.isStoreSelected()) {
            getModel().showLocationPrompt()
        }
    }

    /**
     * Only stores the tab. It takes effect the next time loadSelectedTab runs, which happens after
     * an outage check returns an empty list.
     */
    fun setSelectedTab(tab: Int) {
        selectedTab = tab
    }

    fun saveLocation(locationAddress: LocationAddress) {
        appSettingsData.setLocationAddress(locationAddress)
    }

    /**
     * Once a non-empty id is saved, checkLocationSelection stops opening the location selector.
     */
    fun saveAdvertisingId(advertisingId: String) {
        appSettingsData.setAdvertisingId(advertisingId)
    }

    /**
     * A false value leaves the screen as it is.
     */
    fun onCartChanged(changed: Boolean) {
        if (changed) {
            getModel().showHome()
        }
    }

    /**
     * Passes null, so no extra data goes with the request.
     */
    fun showMainScreen() {
        getModel().showMainScreen(null)
    }

    override fun onDestroy() {
        // Clearing the flag lets a later onVisibilityChanged(false) on this instance run the
        // outage or location step again.
        outageChecked = false

        super.onDestroy()
    }
}
