/*
 * Dagger graph that builds app.signin's SignInPresenter from AppComponent's provisions plus
 * ViewModule.
 */
package app.ui.signin.di

import app.di.AppComponent
import app.signin.SignInPresenter
import app.ui.di.view.ViewModule
import dagger.Component

@Component(dependencies = [AppComponent::class], modules = [ViewModule::class])
interface SignInViewComponent {

    fun presenter(): SignInPresenter

}
