/*
 * Callbacks the pickup rating presenter uses to switch dialog states, show validation prompts and
 * return the result.
 */
package app.ui.orderrating.pickup

import app.base.presenter.MessageView

interface PickupRatingView : MessageView {
    fun showTitleState()

    fun focusCommentField()

    fun showRateRequiredDialog()

    fun returnRatedResult()

    fun refreshLastReason()

    fun showCommentRequiredDialog()

    fun showReasonsState()

    fun clearComment()

    fun showFeedbackRequiredDialog()
}
