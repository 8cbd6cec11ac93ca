package app.ui.splash.di

import app.di.AppComponent
import dagger.Component

/**
 * Splash graph: use cases from the AppComponent, the view from SplashModule.
 */
@Component(dependencies = [AppComponent::class], modules = [SplashModule::class])
interface SplashComponent : SplashComponentProvider {

    companion object {
        fun builder() = DaggerSplashComponent.builder()
    }
}
