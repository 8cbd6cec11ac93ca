package app.ui.view.wrapper

import app.feedback.SendFeedbackPresenter

/**
 * {@link PresenterProvider} provides the feedback presenter.
 */
interface PresenterProvider {
    /**
     * Returns the feedback presenter for the view that holds this provider.
     */
    fun getPresenter(): SendFeedbackPresenter
}
