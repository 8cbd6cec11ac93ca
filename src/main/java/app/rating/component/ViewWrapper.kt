package app.rating.component

import app.profile.settings.ProfileSettingsView

/**
 * Holds one view reference and always returns that same instance.
 */
class ViewWrapper(private val view: ProfileSettingsView) {
  fun getView(): ProfileSettingsView {
    return view
  }
}
