/*
 * Dagger module supplying the SignInView passed to its constructor for injection.
 */
package app.ui.dialog.signin.di

import app.signin.password.SignInView
import dagger.Module
import dagger.Provides

@Module
class SignInModule(private val view: SignInView) {

  @Provides
  fun providesView(): SignInView = view
}
