/*
 * Dagger graph that builds a SignInPresenter from AppComponent's provisions and SignInModule.
 */
package app.ui.dialog.signin.di

import app.di.AppComponent
import app.signin.password.SignInPresenter
import dagger.Component

@Component(dependencies = [AppComponent::class], modules = [SignInModule::class])
interface SignInComponent {
  fun presenter(): SignInPresenter
}
