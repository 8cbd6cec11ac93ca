/*
 * Lets the splash presenter run or cancel the animation and show the feature.
 */
package app.ui.splash

import app.base.presenter.MessageView
import com.taltelin.orderahead.domain.models.UpcomingFeature

interface SplashView : MessageView {

    fun startAnimation()

    fun cancelAnimation()

    fun showUpcomingFeature(upcoming: UpcomingFeature?)
}
