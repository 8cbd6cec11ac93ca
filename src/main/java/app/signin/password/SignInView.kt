/*
 * Navigation and dismissal calls that SignInPresenter makes, on top of MessageView.
 */
package app.signin.password

import app.base.presenter.MessageView

interface SignInView : MessageView {
    fun navigateToGuestHome()

    fun openForgotPasswordPage()

    fun navigateToHome()

    fun dismiss()
}
