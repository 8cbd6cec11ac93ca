/*
 * Dagger component that builds a FeedbackPresenter from AppComponent's exposed members plus
 * FeedbackModule. Callers take the Builder from builder(), supply both, call build(), then call
 * presenter().
 */
package app.feedback.di

import app.di.AppComponent
import app.feedback.presenter.FeedbackPresenter
import dagger.Component

/**
 * Takes shared dependencies from AppComponent. FeedbackModule supplies the view.
 */
@Component(dependencies = [AppComponent::class], modules = [FeedbackModule::class])
interface RequestProductComponent {
    fun presenter(): FeedbackPresenter

    @Component.Builder
    interface Builder {
        fun dataComponent(appComponent: AppComponent): Builder
        fun feedbackModule(feedbackModule: FeedbackModule): Builder
        /**
         * Dagger's build() throws IllegalStateException when no AppComponent was supplied.
         */
        fun build(): RequestProductComponent
    }

    companion object {
        fun builder(): Builder = DaggerRequestProductComponent.builder()
    }
}
