package mivanix.di

import app.signin.password.SignInPresenter

/**
 * Graph entry point; the presenter is read from here once built.
 */
interface MivaNixComponent {
  val presenter: SignInPresenter
}
