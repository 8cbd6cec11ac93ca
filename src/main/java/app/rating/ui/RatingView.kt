/*
 * Callbacks the rating presenter drives on its screen: reason views, validation dialogs, comment
 * box, reset and close.
 */
package app.rating.ui

import app.base.presenter.MessageView

interface RatingView : MessageView {
  fun resetForm()
  fun showRateRequiredError()
  fun showFeedbackRequiredError()
  fun showReasonViews()
  fun hideReasonViews()
  fun showCommentRequiredError()
  fun refreshLastReason()
  fun closeOrderConfirmation()
  fun requestCommentFocus()
  fun clearComment()
}
