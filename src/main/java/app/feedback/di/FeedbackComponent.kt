package app.feedback.di

import app.feedback.presenter.FeedbackPresenter
import com.taltelin.orderahead.core.AppComponent
import dagger.Component

/**
 * Takes shared dependencies from AppComponent. FeedbackModule supplies the view.
 */
@Component(dependencies = [AppComponent::class], modules = [FeedbackModule::class])
interface FeedbackComponent {
    fun presenter(): FeedbackPresenter
}
