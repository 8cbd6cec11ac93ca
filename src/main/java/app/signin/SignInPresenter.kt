/*
 * Handles actions from the sign-in screen. Sign-in runs SignInUseCase on the io scheduler and
 * reports back on the main thread. On success it records a login event and finishes the screen; on
 * failure it shows either the server's message or a generic error. Guest entry, forgot password
 * and create account only forward to the view, and guest entry also updates the stored settings.
 */
package app.signin

import app.domain.scheduler.SchedulerProvider
import app.data.source.AppSettingsDataSource
import app.usecase.AnalyticsUseCase
import app.usecase.SignInUseCase
import app.analytics.session.error.AnalyticsException
import app.analytics.session.error.AnalyticsException.ErrorKind
import app.base.presenter.BasePresenter
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * Sign-in Presenter
 */
class SignInPresenter @Inject constructor(
    view: SignInView,
    private val appSettings: AppSettingsDataSource,
    private val scheduler: SchedulerProvider,
    private val sendAnalyticsEventUseCase: AnalyticsUseCase,
    private val signInUseCase: SignInUseCase
) : BasePresenter<SignInView>(view) {

    /**
     * Called by SignInFragment right after injection; it does nothing.
     */
    fun start() {}

    private fun signIn(username: String, password: String) {
        // The progress indicator is shown before subscribing; every outcome of the observer below
        // hides it again.
        model.showContentProgress()
        signInUseCase.execute(SignInUseCase.SignInParams("OWEN", username, password))
            .subscribeOn(scheduler.io())
            .observeOn(scheduler.mainThread())
            .subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {
                    // The subscription is handed to the base presenter so it can be released with
                    // the presenter.
                    addDisposable(d)
                }

                override fun onComplete() {
                    model.hideContentProgress()
                    // false records the event with "User Type" set to "Logged In User".
                    trackLoginEvent(false)
                    model.finishWithSuccess()
                }

                override fun onError(throwable: Throwable) {
                    model.hideContentProgress()
                    // The server's message shows when there is one; any other failure shows the
                    // error dialog.
                    if (throwable is AnalyticsException) {
                        when (throwable.kind) {
                            ErrorKind.UNEXPECTED -> {
                                model.onError()
                            }
                            ErrorKind.REST_API -> {
                                // A REST error with no error body falls through to the generic
                                // error.
                                throwable.error?.let {
                                    model.showMessageDialog(it.message)
                                } ?: model.onError()
                            }
                            else -> {
                                model.onError()
                            }
                        }
                    } else {
                        model.onError()
                    }
                }

            })
    }

    fun onForgotPasswordClicked() {
        model.showForgotPasswordScreen()
    }

    fun onGuestClicked() {
        // The guest event and the location-dialog flag are only recorded when nobody is logged in.
        // The screen finishes either way.
        if (!appSettings.isLoggedIn()) {
            trackLoginEvent(true)
            appSettings.setLocationDialogShown(true)
        }
        model.finishWithSuccess()
    }

    fun onCreateAccountClicked() {
        model.openCreateAccountLink()
    }

    fun onSignInClicked(email: String, password: String) {
        // Input reaching this method has already passed the fragment's validation.
        signIn(email, password)
    }

    private fun trackLoginEvent(isGuest: Boolean) {
        // For example, a guest tap produces event "Login" with {"User Type": "Guest User"}.
        val attribute = HashMap<String, String>()
        attribute["User Type"] = if (isGuest) "Guest User" else "Logged In User"
        sendAnalyticsEventUseCase.execute(
            AnalyticsUseCase.AnalyticEventParams("Login", attribute)
        )
    }
}
