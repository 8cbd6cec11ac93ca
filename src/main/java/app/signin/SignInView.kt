/*
 * Screen actions SignInPresenter drives, on top of MessageView's messaging.
 */
package app.signin

import app.base.presenter.MessageView

interface SignInView : MessageView {

    fun finishWithSuccess()

    fun showContentProgress()

    fun hideContentProgress()

    fun showForgotPasswordScreen()

    fun openCreateAccountLink()
}
