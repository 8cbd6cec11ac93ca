/*
 * Picks the first fragment from the launch intent, then relays activity results and connectivity
 * changes to the fragment that is current.
 */
package com.taltelin.orderahead.activities.splash

import android.content.Intent
import android.os.Bundle
import app.ViewIds
import app.intro.experience.IntroExperienceFragment
import app.network.listener.ConnectionListener
import app.ui.base.BaseActivity
import app.ui.splash.SplashFragment
import com.taltelin.orderahead.owen.R

/**
 * The launcher. Shows the splash, or the intro experience when started with
 * "SCREEN" = Screen.INTRO_EXPERIENCE.value (after sign-out).
 */
class SplashActivity : BaseActivity() {

    enum class Screen(val value: Int) {
        INTRO_EXPERIENCE(1)
    }

    override fun getContainerId(): Int {
        return ViewIds.a_splash_fl_container
    }

    override fun getContentLayoutId(): Int {
        return R.layout.a_splash
    }

    override fun setUpContent(savedInstanceState: Bundle?) {
        // On recreation the restored fragment stays, so no second one is added on top of it.
        if (savedInstanceState != null) return

        // A missing extra reads as -1, which matches no Screen value, so the splash is shown; only
        // 1 selects the intro.
        if (intent.getIntExtra("SCREEN", -1) == Screen.INTRO_EXPERIENCE.value) {
            addFragment(IntroExperienceFragment.newInstance(null))
        } else {
            addFragment(SplashFragment())
        }
    }

    /**
     * Store selection (112) is started from this activity for the screen that waits for it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every request code is forwarded, and nothing is passed on while no fragment is current.
        currentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * A current fragment that is not a ConnectionListener gets no notice of the change.
     */
    override fun onConnectivityRestored() {
        (currentFragment as? ConnectionListener)?.onConnected()
    }

    override fun onConnectivityLost() {
        (currentFragment as? ConnectionListener)?.onDisconnected()
    }
}
