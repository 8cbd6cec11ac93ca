package app.store

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import app.base.presenter.MessageView
import app.ui.base.BaseActivity
import com.taltelin.orderahead.activities.main.MainActivity

abstract class BaseFragment : MessageView, Fragment() {

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
    inflater.inflate(getLayoutResId(), container, false)

  @LayoutRes protected abstract fun getLayoutResId(): Int

  override fun showLoading() {
    baseActivity.showContentProgress()
  }

  override fun hideLoading() {
    baseActivity.hideContentProgress()
  }

  /**
   * refreshContent runs after the superclass teardown, not before.
   */
  override fun onDestroyView() {
    hideLoading()
    super.onDestroyView()
    refreshContent()
  }

  override fun onError() {
    baseActivity.showErrorDialog()
  }

  open fun showKeyboard(view: View) {
    baseActivity.showSoftKeyboard(view)
  }

  /**
   * Throws if the fragment is detached or its host is not a BaseActivity.
   */
  val baseActivity: BaseActivity
    get() = activity as BaseActivity

  val mainActivity get() = activity as MainActivity

  protected val toolbar get() = baseActivity.getToolbar()

  open fun refreshContent() {}

  open fun onVisibilityChanged(isVisible: Boolean){
    baseActivity.hideSoftKeyboard()
  }

  /**
   * Every change, to shown or to hidden, hides the soft keyboard through onVisibilityChanged.
   */
  override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    super.setUserVisibleHint(isVisibleToUser)
    onVisibilityChanged(isVisibleToUser)
  }

  /**
   * The activities show and hide their fragments with transactions, which call this.
   */
  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    onVisibilityChanged(!hidden)
  }

  override fun showMessageDialog(message: String, title: String?) {
    baseActivity.showMessageDialog(message,title)
  }

  fun showContentProgress() = baseActivity.showContentProgress()

  fun hideContentProgress() = baseActivity.hideContentProgress()

  open fun setLoading(loading: Boolean) = if (loading) showContentProgress() else hideContentProgress()

  fun setToolbarVisible(visible: Boolean) {
    toolbar.visibility = if (visible) View.VISIBLE else View.GONE
  }
}
