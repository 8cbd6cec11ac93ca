/*
 * Shows the splash screen, and the presenter decides when the screen moves on. It builds its
 * presenter through a component wired with this fragment as the view, then starts it, which runs a
 * three-second progress animation. When the animation reaches 100 it reports back to the
 * presenter, which later asks it to open the intro screen. Connection changes pause and resume the
 * presenter, but only once the presenter exists.
 */
package app.ui.splash

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import app.ViewIds
import app.intro.experience.IntroExperienceFragment
import app.network.listener.ConnectionListener
import app.store.BaseFragment
import app.ui.splash.di.SplashComponent
import app.ui.splash.di.SplashModule
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.UpcomingFeature
import com.taltelin.orderahead.owen.R

class SplashFragment : BaseFragment(), SplashView, ConnectionListener {

    private lateinit var presenter: SplashPresenter
    private lateinit var valueAnimator: ValueAnimator

    override fun getLayoutResId(): Int {
        return R.layout.f_splash
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter only exists after the view is created, so callbacks arriving before this
        // point are skipped by the isInitialized checks below.
        val component = SplashComponent.builder()
            .appComponent(TaltelinApp.dataComponent)
            .splashModule(SplashModule(this))
            .build()
        this.presenter = component.getPresenter()

        presenter.start()
    }

    override fun cancelAnimation() {
        // Only a started animator is cancelled; both the presenter's onPause and onDestroy end up
        // here.
        if (valueAnimator.isStarted) {
            valueAnimator.cancel()
        }
    }

    override fun onDestroy() {
        // Removing the listeners keeps a running animation from calling into the presenter after
        // the fragment is destroyed.
        valueAnimator.removeAllUpdateListeners()
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun startAnimation() {
        // A new animator is made on each start, so a restart after a pause begins again at 0. It
        // counts 0 to 100 over 3000 ms, about 30 ms per unit. The final frame of a full run yields
        // 100 and fires onAnimationFinished; a cancelled run never reaches it.
        this.valueAnimator = ValueAnimator.ofInt(0, 100)
        valueAnimator.duration = 3000
        valueAnimator.addUpdateListener {
            val progress = it.animatedValue as Int
            requireView().findViewById<ProgressBar>(ViewIds.a_splash_progress).progress = progress
            if (progress == 100) {
                presenter.onAnimationFinished()
            }
        }
        valueAnimator.start()
    }

    override fun showUpcomingFeature(upcoming: UpcomingFeature?) {
        baseActivity.addFragment(IntroExperienceFragment.newInstance(upcoming))
    }

    override fun onConnected() {
        // Connection events can come before onViewCreated builds the presenter, and they are
        // dropped until then.
        if (::presenter.isInitialized) {
            presenter.onResume()
        }
    }

    override fun onDisconnected() {
        if (::presenter.isInitialized) {
            presenter.onPause()
        }
    }
}
