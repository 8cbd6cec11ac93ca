package app.ui.presenter

import app.di.AppComponent
import dagger.Component
import mivanix.view.UpcomingFeaturePresenter

/**
 * New-feature tour graph: settings and analytics from the AppComponent, the view from
 * ViewModule.
 */
@Component(dependencies = [AppComponent::class], modules = [ViewModule::class])
interface UpcomingFeatureComponent {

    val presenter: UpcomingFeaturePresenter

    @Component.Builder
    interface Builder {
        fun dataComponent(dataComponent: AppComponent): Builder
        fun viewModule(viewModule: ViewModule): Builder
        fun build(): UpcomingFeatureComponent
    }
}
