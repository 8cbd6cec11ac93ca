/*
 * Callbacks the store selection presenter uses to drive its screen: location permission and
 * settings prompts, store list and map display, departments, loading and load-more indicators,
 * calling a store and finishing.
 */
package app.store.selection

import app.base.presenter.MessageView
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.Store

interface StoreSelectionView : MessageView {
    /**
     * The presenter passes true after the location enable dialog is accepted, and false when it
     * asks again once that dialog has already been shown.
     */
    fun askLocationPermission(skipRationale: Boolean)

    fun showNoLocation()

    fun checkLocationPermission()

    fun showStores(stores: List<Store>)

    fun showSelectedStore(store: Store)

    fun highlightStoreOnMap(store: Store)

    /**
     * shouldReset defaults to true. Appended pages pass false so that only the first page clears the
     * map and moves its camera.
     */
    fun showStoresOnMap(stores: List<Store>, selectedStore: Store?, shouldReset: Boolean = true)

    fun showDepartments(departments: List<Department>)

    fun showCartWarning()

    fun appendStores(newStores: List<Store>)

    fun showLoadMore()

    fun setChooseStoreTitle()

    fun showNoDepartments()

    fun showNoStores()

    fun clearSearchText()

    fun hideLoadMore()

    /**
     * Receives true after a store is saved, and false when the confirmed store was already the
     * saved one.
     */
    fun finishWithResult(storeSaved: Boolean)

    fun resolveLocationSettings()

    fun openAppSettings()

    fun markCurrentLocationSelected()

    fun showGpsEnableDialog()

    fun showLocationEnableDialog()

    fun requestLocationUpdates()

    fun callStore(phone: String)
}
