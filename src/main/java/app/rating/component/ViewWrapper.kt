/*
 * Dagger module that supplies the view it was built with to the component.
 */
package app.rating.component

import app.profile.settings.ProfileSettingsView
import dagger.Module
import dagger.Provides

@Module
class ViewWrapper(private val view: ProfileSettingsView) {
  @Provides
  fun getView(): ProfileSettingsView {
    return view
  }
}
