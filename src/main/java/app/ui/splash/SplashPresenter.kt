/*
 * Coordinates the splash flow. start() runs the view's animation and, at the same time, authorizes
 * a session; only after that completes does it look up an upcoming feature. One flag per branch
 * gates the single call that opens the feature screen, and whichever branch finishes last makes
 * that call. Pausing clears both flags and drops in-flight requests, and the next resume restarts
 * the whole flow.
 */
package app.ui.splash

import app.base.presenter.BasePresenter
import app.domain.scheduler.SchedulerProvider
import app.usecase.AuthorizeSessionUseCase
import app.usecase.CheckUpdateUseCase
import com.taltelin.orderahead.domain.models.UpcomingFeature
import io.reactivex.CompletableObserver
import io.reactivex.SingleObserver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class SplashPresenter @Inject constructor(
    private val view: SplashView,
    private var initializeAppUseCase: AuthorizeSessionUseCase,
    private var checkUpdateUseCase: CheckUpdateUseCase,
    private val schedulerProvider: SchedulerProvider
) : BasePresenter<SplashView>(view) {
    /**
     * Both flags must be true before the feature screen may be shown.
     */
    private var animationFinished = false
    private var upcomingLoaded = false
    /**
     * Stays null if the lookup fails, in which case the view receives null.
     */
    private var upcomingFeature: UpcomingFeature? = null
    /**
     * Set by onPause so that the next onResume restarts the flow; a resume without a prior pause
     * does nothing.
     */
    private var resumePending = false
    /**
     * The session and feature requests of the current start, dropped on pause so that only the
     * restarted flow shows the feature.
     */
    private val requests = CompositeDisposable()

    override fun getModel(): SplashView {
        return view
    }

    fun start() {
        view.startAnimation()
        initializeApp()
    }

    /**
     * This covers a lookup that finished before the animation did; otherwise onSuccess or onError
     * shows the feature.
     */
    fun onAnimationFinished() {
        animationFinished = true
        if (upcomingLoaded) {
            view.showUpcomingFeature(upcomingFeature)
        }
    }

    override fun onDestroy() {
        view.cancelAnimation()
        super.onDestroy()
    }

    private fun fetchUpcomingFeature() {
        checkUpdateUseCase.execute(
            CheckUpdateUseCase.VersionParams("2.24.0")
        )
            .subscribeOn(schedulerProvider.io())

            .observeOn(schedulerProvider.mainThread())

            .subscribe(object : SingleObserver<UpcomingFeature> {

                override fun onSubscribe(d: Disposable) {
                    // Each subscription goes to addDisposable and is also kept in requests, so
                    // onPause can clear just these calls.
                    addDisposable(d)
                    requests.add(d)
                }

                override fun onSuccess(upcoming: UpcomingFeature) {
                    upcomingFeature = upcoming
                    upcomingLoaded = true
                    maybeShowFeature()
                }

                override fun onError(e: Throwable) {
                    // A failed lookup still counts as loaded, so the flow goes on with
                    // upcomingFeature left as it was.
                    upcomingLoaded = true
                    maybeShowFeature()
                }

            })
    }

    // The feature is shown only once both the lookup and the animation are done
    private fun maybeShowFeature() {
        if (upcomingLoaded && animationFinished) {
            view.showUpcomingFeature(upcomingFeature)
        }
    }

    private fun initializeApp() {
        initializeAppUseCase.execute(AuthorizeSessionUseCase.DivisionParams("OWEN"))
            .subscribeOn(schedulerProvider.io())

            .observeOn(schedulerProvider.mainThread())

            .subscribe(object : CompletableObserver {

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                    requests.add(d)
                }

                override fun onComplete() {
                    // The lookup starts only after the session is authorized, so a failed
                    // authorization never opens the feature screen.
                    fetchUpcomingFeature()
                }

                override fun onError(e: Throwable) {
                    // Any failure shows the error dialog, as the feature lookup cannot start.
                    view.onError()
                }
            })
    }

    fun onResume() {
        if (resumePending) {
            start()
        }
        resumePending = false
    }

    fun onPause() {
        resumePending = true
        // With both flags reset, a late animation end from the dropped run cannot show the
        // feature, and clearing requests disposes the calls still in flight.
        animationFinished = false
        upcomingLoaded = false
        requests.clear()
        view.cancelAnimation()
    }
}
