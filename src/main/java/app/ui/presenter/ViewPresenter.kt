/*
 * Supplies the view this module was built with to the Dagger graph.
 */
package app.ui.presenter

import dagger.Module
import dagger.Provides
import mivanix.view.UpcomingFeatureListener

@Module
class ViewPresenter(view: UpcomingFeatureListener) {
    @get:Provides
    val view: UpcomingFeatureListener = view
}
