package app.ui.presenter

import dagger.Module
import dagger.Provides
import mivanix.view.UpcomingFeatureView

/**
 * Holds the listener given at construction; the reference never changes.
 */
@Module
class ViewModule(view: UpcomingFeatureView) {
    @get:Provides
    val view: UpcomingFeatureView = view
}
