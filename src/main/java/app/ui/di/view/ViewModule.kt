/*
 * Dagger module that provides the sign-in view it was constructed with.
 */
package app.ui.di.view

import app.signin.SignInView
import dagger.Module
import dagger.Provides

@Module
class ViewModule(private val view: SignInView) {

    @Provides
    fun provideView(): SignInView {
        return view
    }
}
