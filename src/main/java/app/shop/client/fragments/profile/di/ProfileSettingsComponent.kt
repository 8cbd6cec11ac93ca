/*
 * Dagger component for a ProfileSettingsPresenter, fed by AppComponent and the ViewWrapper module
 * from app.rating.component. It has no companion builder() shortcut, so callers obtain Dagger's
 * builder for it directly.
 */
package app.shop.client.fragments.profile.di

import app.di.AppComponent
import app.profile.settings.ProfileSettingsPresenter
import app.rating.component.ViewWrapper
import dagger.Component

/**
 * Exposes the presenter this component builds, for callers that need it.
 */
@Component(dependencies = [AppComponent::class], modules = [ViewWrapper::class])
interface ProfileSettingsComponent {
  fun getPresenter(): ProfileSettingsPresenter

  @Component.Builder
  interface Builder {
    fun appComponentProvider(appComponent: AppComponent): Builder
    fun viewWrapper(viewWrapper: ViewWrapper): Builder
    fun build(): ProfileSettingsComponent
  }
}
