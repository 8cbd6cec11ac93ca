package app.intro.experience

import app.base.presenter.MessageView
import com.taltelin.orderahead.domain.models.UpcomingFeature

interface IntroExperienceView : MessageView {

    fun showUser(name: String)

    /**
     * Shows the new-feature tour over this screen.
     */
    fun showUpcomingFeature(upcomingFeature: UpcomingFeature)

    fun showStoreSelection()

    /**
     * Opens the main screen on the MainActivity.MainScreen position given.
     */
    fun showMainScreen(screen: Int)
}
