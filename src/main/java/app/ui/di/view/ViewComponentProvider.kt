package app.ui.di.view

import app.signin.SignInPresenter

/**
 * Exposes the sign-in presenter built by the view's dependency graph.
 */
interface ViewComponentProvider {

    fun getComponent(): SignInPresenter

}
