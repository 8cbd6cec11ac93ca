/*
 * Holds the profile screen's logic. It reads guest status, customer and store from
 * AppSettingsDataSource and tells the view what to show. It relays clicks back to the view as
 * navigation calls and clears the session on a confirmed sign-out. After a store change it reloads
 * that store's departments on the io scheduler and observes the result on the main thread.
 */
package app.profile.settings

import app.domain.scheduler.SchedulerProvider
import app.data.source.AppSettingsDataSource
import app.usecase.GetDepartmentsUseCase
import app.base.presenter.BasePresenter
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.Store
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class ProfileSettingsPresenter @Inject constructor(
        view: ProfileSettingsView,
        private val getDepartmentsUseCase: GetDepartmentsUseCase,
        private val schedulerProvider: SchedulerProvider,
        private val appSettings: AppSettingsDataSource
) : BasePresenter<ProfileSettingsView>(view) {

    /**
     * A false result does nothing. On success the new store is read back from settings, shown, and
     * used to reload departments.
     */
    fun onStoreResult(storeChanged: Boolean) {
        if (storeChanged) {
            val store = appSettings.getStore()
            model.showStore(store)
            loadDepartments(store)
        }
    }

    fun openAccountLink() {
        model.openAccountLink()
    }

    fun onChangeStoreClicked() {
        model.openChangeStore()
    }

    fun onCreateAccountClicked() {
        model.openCreateAccount()
    }

    fun onFeedbackClicked() {
        model.openFeedback()
    }

    fun openSignIn() {
        model.openSignIn()
    }

    fun showSignOutDialog() {
        model.showSignOutDialog()
    }

    fun onSignOutConfirmed() {
        // The session is cleared before the view is told, so the screen it opens next starts
        // signed out.
        appSettings.clearSession()
        model.onSignedOut()
    }

    /**
     * A guest sees only the signed-out group. Otherwise the signed-in group is shown, the email
     * appears only if a customer is stored (null skips it), and the store is always shown.
     */
    fun showProfileState() {
        if (appSettings.isGuest()) {
            model.showSignedOutState()
        } else {
            model.showSignedInState()

            appSettings.getCustomer()?.let {
                model.showCustomer(it)
            }

            val store = appSettings.getStore()
            model.showStore(store)
        }
    }

    /**
     * A failed or cancelled sign-in leaves the screen unchanged.
     */
    fun onSignInResult(signedIn: Boolean) {
        if (signedIn) {
            showProfileState()
        }
    }

    private fun loadDepartments(store: Store) {
        // The loading indicator is shown here and hidden on both success and error, so neither
        // outcome leaves it running.
        model.showLoading()

        getDepartmentsUseCase.execute(GetDepartmentsUseCase.GetDepartmentsParams(store, false))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(object : SingleObserver<List<Department>> {
                    // The subscription is registered through addDisposable as soon as it starts.
                    override fun onSubscribe(value: Disposable) {
                        addDisposable(value)
                    }

                    override fun onSuccess(departments: List<Department>) {
                        model.hideLoading()
                    }

                    override fun onError(error: Throwable) {
                        model.hideLoading()
                    }
                })
    }

}
