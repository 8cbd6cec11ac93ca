package app.intro.experience

import app.base.presenter.BasePresenter
import app.data.source.AppSettingsDataSource
import com.taltelin.orderahead.activities.main.MainActivity
import com.taltelin.orderahead.domain.models.UpcomingFeature

/**
 * New order opens the main screen at home, reorder at the recent orders. With no store saved,
 * store selection comes first and onStoreSelected goes on to the screen that was asked for.
 */
class IntroExperiencePresenter(
    view: IntroExperienceView,
    private val appSettings: AppSettingsDataSource
) : BasePresenter<IntroExperienceView>(view) {

    private var pendingScreen = MainActivity.MainScreen.HOME

    fun start(upcomingFeature: UpcomingFeature?) {
        appSettings.customer?.let { model.showUser(it.firstName) }
        upcomingFeature?.let { model.showUpcomingFeature(it) }
    }

    fun onNewOrderClicked() {
        openMainScreen(MainActivity.MainScreen.HOME)
    }

    fun onReorderClicked() {
        openMainScreen(MainActivity.MainScreen.RECENT_ORDER)
    }

    fun onStoreSelected() {
        model.showMainScreen(pendingScreen.position)
    }

    private fun openMainScreen(screen: MainActivity.MainScreen) {
        pendingScreen = screen
        if (appSettings.store == null) {
            model.showStoreSelection()
        } else {
            model.showMainScreen(screen.position)
        }
    }
}
