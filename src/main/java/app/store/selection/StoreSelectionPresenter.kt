/*
 * Drives the store selection screen: the location permission and settings flow, paged store search
 * by location or address, list and map display, department loading for a picked store, and saving
 * the chosen store. Screen events arrive as public methods. Use-case work runs on the io scheduler
 * and its results return through the StoreSelectionView model on the main thread. The handlers
 * share state: stores holds what is listed, currentRequest and page drive paging, loading and
 * hasMore gate it, mapReady holds back map drawing until onMapReady, and selectedStore is what
 * confirm and call act on.
 */
package app.store.selection

import app.base.presenter.BasePresenter
import app.domain.scheduler.SchedulerProvider
import app.data.source.AppSettingsDataSource
import app.usecase.AnalyticsUseCase
import app.usecase.CartUseCase
import app.usecase.DivisionGuidUseCase
import app.usecase.GetDepartmentsUseCase
import app.usecase.GetStoresByDivisionUseCase
import app.analytics.session.error.AnalyticsException
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.Store
import io.reactivex.CompletableObserver
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class StoreSelectionPresenter @Inject constructor(
    view: StoreSelectionView,
    private val appSetting: AppSettingsDataSource,
    private val storesUseCase: GetStoresByDivisionUseCase,
    private val cartUseCase: CartUseCase,
    private val sendAnalyticsEventUseCase: AnalyticsUseCase,
    private val saveGUIDUseCase: DivisionGuidUseCase,
    private val getDepartmentsUseCase: GetDepartmentsUseCase,
    private val schedulerProvider: SchedulerProvider
) : BasePresenter<StoreSelectionView>(view) {

    private val storeView = view
    /**
     * True from the start of fetchStores until its result or error arrives, and onScrollEnd starts
     * no new page while it is set.
     */
    private var loading: Boolean = false
    private val stores: ArrayList<Store> = ArrayList()
    private var page: Int = 1
    private var mapReady = false
    /**
     * Set when the app settings screen is opened; the next onResume clears it and checks the
     * permission again once.
     */
    private var pendingNavigation = false
    /**
     * The last search made by searchByLocation or searchByAddress; onScrollEnd changes its page in
     * place to fetch the next page with the same criteria.
     */
    private var currentRequest: GetStoresByDivisionUseCase.StoresBy? = null
    private var selectedStore: Store? = null
    /**
     * Set to false on the first empty page; each new search sets it back to true.
     */
    private var hasMore = true

    override fun getModel(): StoreSelectionView {
        return storeView
    }

    fun onPermissionChecked(granted: Boolean) {
        if (granted) {
            // setLoggedIn runs even when model is null, because the also block runs on the null
            // result as well.
            this.model?.requestLocationUpdates().also {
                appSetting.setLoggedIn(true)
            }
        } else if (!appSetting.isLocationDialogShown) {
            model?.showLocationEnableDialog()
        } else {
            model?.askLocationPermission(false)
        }
    }

    fun onGpsEnableAccepted() {
        model?.resolveLocationSettings()
    }

    fun onGpsEnableDeclined() {
        model?.showNoLocation()
    }

    fun onResolutionRequired() {
        model?.showGpsEnableDialog()
    }

    fun onScrollEnd() {
        // The stores check keeps a scroll after an empty or failed first search from paging, and
        // the loading check keeps page fetches from overlapping.
        if (hasMore && !loading && stores.isNotEmpty()) {
            model?.showLoadMore()
            // The same request object is reused with its page moved to the next page. For example,
            // page 1 becomes 2 before the fetch.
            currentRequest?.let {
                page += 1
                it.page = page
                fetchStores(it, false)
            }
        }
    }

    fun onPermissionRationaleAccepted() {
        pendingNavigation = true
        model?.openAppSettings()
    }

    fun onLocationSettingsSuccess() {
        model?.showLoading()
    }

    fun searchByLocation(latitude: Double, longitude: Double) {
        model?.hideLoading()
        model?.markCurrentLocationSelected()
        stores.clear()
        page = 1
        hasMore = true
        GetStoresByDivisionUseCase.ByLocation(latitude, longitude, page).also {
            currentRequest = it
            fetchStores(it, true)
        }
    }

    fun searchByAddress(address: String) {
        stores.clear()
        page = 1
        hasMore = true
        GetStoresByDivisionUseCase.ByAddress(address, page).also {
            currentRequest = it
            fetchStores(it, true)
        }
    }

    fun onMapReady() {
        mapReady = true
        if (stores.isNotEmpty()) {
            // Stores that arrived before the map was ready are drawn here, together with the
            // current selection.
            model?.showStoresOnMap(stores, selectedStore)
        }
    }

    fun selectStore(store: Store) {
        // The selection set here is what onCallClick and onConfirmStoreClick act on later.
        selectedStore = store
        model?.showSelectedStore(store)
        model?.highlightStoreOnMap(store)
        loadDepartments(store)
    }

    fun onResume() {
        if (pendingNavigation) {
            pendingNavigation = false
            model?.checkLocationPermission()
        }
    }

    fun onLocationEnableAccepted() {
        model?.askLocationPermission(true)
    }

    fun onLocationDeclined() {
        model?.showNoLocation()
    }

    fun onBackPressed(viewMode: StoreSelectionFragment.ViewMode) {
        if (viewMode == StoreSelectionFragment.ViewMode.STORE_DETAIL) {
            // The saved store becomes the selection only when isStoreSelected is set. Otherwise
            // nothing is selected.
            selectedStore = if (appSetting.isStoreSelected) {
                appSetting.store
            } else {
                null
            }
            model?.showStores(stores)
            model?.showStoresOnMap(stores, selectedStore)
        }
    }

    fun onCallClick() {
        selectedStore?.let { it.phone?.let { model?.callStore(it) } }
    }

    fun onLocationError() {
        appSetting.setLoggedIn(true)
        model?.showNoLocation()
    }

    fun onConfirmStoreClick() {
        // Confirming the store that is already saved finishes with false and saves nothing.
        // Another store is saved at once only when the cart is empty; otherwise the cart warning
        // is shown and onClearCartConfirmed continues. The !! means this path expects a store to
        // be selected.
        if (appSetting.isStoreSelected && selectedStore == appSetting.store) {
            model?.finishWithResult(false)
        } else {
            if (cartUseCase.isEmpty()) {
                saveStore(selectedStore!!)
            } else {
                model?.showCartWarning()
            }
        }
    }

    fun onViewCreated() {
        model?.setChooseStoreTitle()
        model?.checkLocationPermission()
        // Preselects the saved store so the map, the call button and confirm act on it before the
        // user picks another.
        if (appSetting.isStoreSelected) {
            selectedStore = appSetting.store
        }
    }

    private fun loadDepartments(store: Store) {
        model?.showLoading()
        getDepartmentsUseCase.execute(GetDepartmentsUseCase.GetDepartmentsParams(store))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe(object : SingleObserver<List<Department>> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(departmentList: List<Department>) {
                    model?.hideLoading()
                    // An empty list and a failed load both end in showNoDepartments, each after
                    // the spinner is hidden.
                    if (departmentList.isEmpty()) {
                        model?.showNoDepartments()
                    } else {
                        model?.showDepartments(departmentList)
                    }
                }

                override fun onError(e: Throwable) {
                    model?.hideLoading()
                    model?.showNoDepartments()
                }
            })
    }

    private fun trackSearch(query: GetStoresByDivisionUseCase.StoresBy) {
        val parameters: HashMap<String, String> = HashMap()
        // Address searches log the address text and location searches log latitude and longitude
        // as strings; any other StoresBy kind sends the event with no parameters.
        if (query is GetStoresByDivisionUseCase.ByAddress) {
            parameters["Search Address"] = query.address
        } else if (query is GetStoresByDivisionUseCase.ByLocation) {
            parameters["Latitude"] = query.latitude.toString()
            parameters["Longitude"] = query.longitude.toString()
        }
        sendAnalyticsEventUseCase.execute(AnalyticsUseCase.AnalyticEventParams("Store Search", parameters))
    }

    private fun trackStoreSelection(store: Store) {
        val parameters: HashMap<String, String> = HashMap()
        parameters["Store Number"] = store.number.toString()
        parameters["Store Name"] = store.name
        sendAnalyticsEventUseCase.execute(AnalyticsUseCase.AnalyticEventParams("Store Selection", parameters))
    }

    private fun trackStoreChange(store: Store) {
        // When no store was saved before, there is no previous store to report, so no event is
        // sent.
        if (!appSetting.isStoreSelected) return
        val parameters: HashMap<String, String> = HashMap()
        val previous = appSetting.store
        parameters["Selected Store Number"] = store.number.toString()
        parameters["Selected Store Name"] = store.name
        parameters["Previous Store Number"] = previous.number.toString()
        parameters["Previous Store Name"] = previous.name
        sendAnalyticsEventUseCase.execute(AnalyticsUseCase.AnalyticEventParams("Store Change", parameters))
    }

    private fun fetchStores(query: GetStoresByDivisionUseCase.StoresBy, isNewSearch: Boolean) {
        loading = true
        // Only a new search shows the spinner; a page fetch uses the load-more row that
        // onScrollEnd showed and that onSuccess hides.
        if (isNewSearch) model?.showLoading()
        trackSearch(query)
        storesUseCase.execute(GetStoresByDivisionUseCase.StoresQuery("OWEN", query))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe(object : SingleObserver<List<Store>> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(storeList: List<Store>) {
                    loading = false
                    model?.hideLoading()
                    if (!isNewSearch) {
                        model?.hideLoadMore()
                    }
                    when {
                        // An empty later page ends paging and leaves the current list as it is; an
                        // empty new search shows an empty list below.
                        storeList.isEmpty() && !isNewSearch -> hasMore = false
                        // The first page replaces the list. The map is drawn only after onMapReady
                        // has set mapReady.
                        stores.isEmpty() -> {
                            stores.addAll(storeList)
                            model?.setChooseStoreTitle()
                            model?.showStores(stores)
                            if (mapReady) {
                                model?.showStoresOnMap(stores, selectedStore)
                            }
                        }
                        else -> addStores(storeList)
                    }
                }

                override fun onError(e: Throwable) {
                    // page and hasMore are left unchanged on error, and the no-stores view appears
                    // only when nothing is listed, so a failed later page keeps the current list.
                    loading = false
                    model?.hideLoading()
                    if (stores.isEmpty()) {
                        model?.showNoStores()
                    }
                }
            })
    }

    override fun onDestroy() {
        // Cleared so that stores arriving after the view is destroyed are not drawn until
        // onMapReady runs again.
        mapReady = false
        super.onDestroy()
    }

    private fun addStores(value: List<Store>) {
        // Stores already listed, compared with equals, are dropped. Example: listed [A, B] and a
        // page of [B, C] add only C, which is appended to the list and drawn on the map with
        // shouldReset false.
        var toAdd = value.filter { !stores.contains(it) }
        if (toAdd.isNotEmpty()) {
            val position = stores.lastIndex
            stores.addAll(position, toAdd)
            model?.appendStores(toAdd)
            model?.showStoresOnMap(toAdd, selectedStore, false)
        }
    }

    fun onMapMoved(latitude: Double, longitude: Double) {
        // A map move searches around the new center as a new first page, but it neither clears
        // stores nor replaces currentRequest. So a non-empty list is merged through addStores, and
        // later paging still follows the earlier search.
        GetStoresByDivisionUseCase.ByLocation(latitude, longitude, 1)
            .also {
                fetchStores(it, true)
            }
    }

    fun onCurrentLocationClick() {
        model?.clearSearchText()
        model?.checkLocationPermission()
    }

    fun onClearCartConfirmed() {
        appSetting.clearGuid()
        selectedStore?.let { saveStore(it) }
    }

    private fun saveStore(store: Store) {
        model?.showLoading()
        saveGUIDUseCase.execute(DivisionGuidUseCase.StoreParams(store))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onComplete() {
                    model?.hideLoading()
                    // trackStoreChange must run before appSetting.store is overwritten so that it
                    // reads the previous store; after the assignment it would report the new store
                    // as the previous one.
                    trackStoreChange(store)
                    appSetting.store = store
                    trackStoreSelection(store)
                    model?.finishWithResult(true)
                }

                override fun onError(e: Throwable) {
                    model?.hideLoading()
                    // Only AnalyticsException kinds get extra handling. NETWORK does nothing
                    // beyond hideLoading.
                    if (e is AnalyticsException) {
                        // UNEXPECTED and any unlisted kind call onError; REST_API shows the
                        // no-stores view.
                        when (e.kind) {
                            AnalyticsException.ErrorKind.UNEXPECTED -> model?.onError()
                            AnalyticsException.ErrorKind.NETWORK -> {
                            }
                            AnalyticsException.ErrorKind.REST_API -> model?.showNoStores()
                            else -> model?.onError()
                        }
                    }
                }
            })
    }

    companion object
}
