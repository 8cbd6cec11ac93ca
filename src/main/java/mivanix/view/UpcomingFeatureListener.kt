/*
 * View contract the presenter drives: preview image, paged guide, last-page buttons and closing.
 */
package mivanix.view

import app.base.presenter.MessageView
import com.taltelin.orderahead.domain.models.UpcomingFeature

interface UpcomingFeatureListener : MessageView {
  fun onFinished()
  fun showGuide(upcomingFeature: UpcomingFeature)
  fun showImages(upcomingFeature: UpcomingFeature)
  fun setLastPage(lastPage: Boolean)
}
