/*
 * Signs the stored customer in with a password, or clears the stored session so the user can go on
 * as a guest. signInWithPassword forwards to authenticate, which sends the stored customer's email
 * and the password through SignInUseCase on the io scheduler and handles the result on the main
 * thread. On success the view navigates home and then dismisses. On failure the view shows either
 * the server's message or the generic error.
 */
package app.signin.password

import app.base.presenter.BasePresenter
import app.domain.scheduler.SchedulerProvider
import app.data.source.AppSettingsDataSource
import app.usecase.SignInUseCase
import app.analytics.session.error.AnalyticsException
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class SignInPresenter @Inject constructor(
        view: SignInView,
        private val appSettings: AppSettingsDataSource,
        private val scheduler: SchedulerProvider,
        private var signInUseCase: SignInUseCase): BasePresenter<SignInView>(view) {

    /**
     * Does nothing; the fragment still calls it after building the presenter.
     */
    fun start() {}

    private fun authenticate(password: String) {
        model.showLoading()
        // Needs a stored customer; without one this throws after showLoading has already run.
        val customer = appSettings.getCustomer()!!
        signInUseCase.execute(
                SignInUseCase.SignInParams("OWEN", customer.email, password)
        ).subscribeOn(scheduler.io())
                .observeOn(scheduler.mainThread())
                .subscribe(object : CompletableObserver{
                    override fun onComplete() {
                        model.hideLoading()
                        model.navigateToHome()
                        // Navigation happens before dismiss, so the listener hears of success
                        // while the dialog is still open.
                        model.dismiss()
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Registers the subscription with the BasePresenter through addDisposable.
                        addDisposable(d)
                    }

                    override fun onError(e: Throwable) {
                        model.hideLoading()
                        // The server's message shows when there is one; any other failure shows
                        // the error dialog.
                        when (e) {
                            is AnalyticsException -> {
                                when (e.kind) {
                                    AnalyticsException.ErrorKind.UNEXPECTED -> {
                                        model.onError()
                                    }
                                    // Unlike FeedbackPresenter, a REST_API error with no body
                                    // falls back to onError.
                                    AnalyticsException.ErrorKind.REST_API -> {
                                        e.error?.let {
                                            model.showMessageDialog(it.message)
                                        } ?: model.onError()
                                    }
                                    else -> {
                                        model.onError()
                                    }
                                }
                            }
                            else -> model.onError()
                        }
                    }
                })
    }

    fun onForgotPassword() {
        model.openForgotPasswordPage()
    }

    // Continues as guest: clears the stored data and closes the dialog.
    fun continueAsGuest() {
        // The stored data is cleared before the view navigates, so the guest path runs without the
        // stored tokens or customer.
        appSettings.clearAccessToken()
        appSettings.clearRefreshToken()
        appSettings.clearCustomer()

        model.navigateToGuestHome()
        model.dismiss()
    }

    fun signInWithPassword(password: String) {
        // Public entry point; all of the sign-in work is in the private authenticate.
        authenticate(password)
    }
}
