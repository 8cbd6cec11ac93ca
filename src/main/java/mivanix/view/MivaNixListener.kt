package mivanix.view

import app.base.presenter.MessageView
import com.taltelin.orderahead.domain.models.MivaNix

/**
 * Callbacks the presenter drives; setLastPage switches between the skip and done controls.
 */
interface MivaNixListener : MessageView {
  fun onFinished()
  fun showMivaNix(mivaNix: MivaNix)
  fun showImages(mivaNix: MivaNix)
  fun setLastPage(lastPage: Boolean)
}
