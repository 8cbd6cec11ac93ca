/*
 * Dagger module that supplies the RecentOrdersView instance given to its constructor wherever that
 * view type is injected.
 */
package app.mvp.view

import app.orders.recent.RecentOrdersView
import dagger.Module
import dagger.Provides

@Module
class ViewWrapper(private val view: RecentOrdersView) {

    @Provides
    fun provideView(): RecentOrdersView = view
}
