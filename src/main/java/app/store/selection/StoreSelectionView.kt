package app.store.selection

import app.base.presenter.MessageView
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.Store

/**
 * Screen contract driven by StoreSelectionPresenter.
 */
interface StoreSelectionView : MessageView {
    fun showSearchLoading(loading: Boolean)

    fun showProgress()

    fun hideProgress()

    fun showStores(stores: List<Store>)

    fun showSelectedStore(store: Store)

    fun showStoreDetail(detail: Store)

    /**
     * animate defaults to true. Appended pages pass false so that only the first page animates the
     * map.
     */
    fun showStoresOnMap(stores: List<Store>, selectedStore: Store?, animate: Boolean = true)

    fun showDepartments(departments: List<Department>)

    fun showCartWarning()

    fun appendStores(newStores: List<Store>)

    fun showLoadMore()

    fun clearStores()

    fun showNoDepartments()

    fun showNetworkError()

    fun showStoreSelected()

    fun showRefreshing()

    fun showEmptyState(empty: Boolean)

    fun showStoreListLoading()

    fun openLocationSettings()

    fun showStoreCleared()

    fun showSearchPrompt()

    fun showPermissionPrompt()

    fun showLocationPrompt()

    fun callStore(phone: String)
}
