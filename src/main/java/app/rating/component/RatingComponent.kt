package app.rating.component

import app.profile.settings.ProfileSettingsPresenter

/**
 * Exposes the presenter this component builds, for callers that need it.
 */
interface RatingComponent {
  fun presenter(): ProfileSettingsPresenter
}
