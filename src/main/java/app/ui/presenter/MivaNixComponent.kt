package app.ui.presenter

import app.di.AppComponent
import dagger.Component
import mivanix.view.MivaNixPresenter

/**
 * New-feature tour graph: settings and analytics from the AppComponent, the view from
 * ViewPresenter.
 */
@Component(dependencies = [AppComponent::class], modules = [ViewPresenter::class])
interface MivaNixComponent {

    val presenter: MivaNixPresenter

    @Component.Builder
    interface Builder {
        fun dataComponent(dataComponent: AppComponent): Builder
        fun viewPresenter(viewPresenter: ViewPresenter): Builder
        fun build(): MivaNixComponent
    }
}
