/*
 * Dagger module providing the splash view; the fragment passes itself in.
 */
package app.ui.splash.di

import app.ui.splash.SplashView
import dagger.Module
import dagger.Provides

@Module
class SplashModule(private val view: SplashView) {

    @Provides
    fun provideView(): SplashView {
        return view
    }
}
