package mivanix.view

import app.base.presenter.MessageView
import com.taltelin.orderahead.domain.models.UpcomingFeature

/**
 * Callbacks the presenter drives; setLastPage switches between the skip and done controls.
 */
interface MivaNixListener : MessageView {
  fun onFinished()
  fun showMivaNix(mivaNix: UpcomingFeature)
  fun showImages(mivaNix: UpcomingFeature)
  fun setLastPage(lastPage: Boolean)
}
