package app.ui.presenter

import app.di.AppComponent
import dagger.Component
import mivanix.view.UpcomingFeaturePresenter

/**
 * New-feature tour graph: settings and analytics from the AppComponent, the view from
 * ViewPresenter.
 */
@Component(dependencies = [AppComponent::class], modules = [ViewPresenter::class])
interface UpcomingFeatureComponent {

    val presenter: UpcomingFeaturePresenter

    @Component.Builder
    interface Builder {
        fun dataComponent(dataComponent: AppComponent): Builder
        fun viewPresenter(viewPresenter: ViewPresenter): Builder
        fun build(): UpcomingFeatureComponent
    }
}
