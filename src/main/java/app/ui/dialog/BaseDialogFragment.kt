/*
 * Base class for dialog fragments that places a subclass layout inside a shared frame with a
 * progress overlay. onCreateDialog makes the window transparent and non-cancelable. onCreateView
 * inflates the subclass layout and inserts it under the overlay. showLoading and hideLoading
 * toggle that overlay. Errors and messages go to the host activity only when it is a BaseActivity.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import app.base.presenter.MessageView
import app.ui.base.BaseActivity
import com.taltelin.orderahead.owen.R

abstract class BaseDialogFragment : DialogFragment(), MessageView {

  protected abstract fun getLayoutResId(): Int

  /**
   * Null until onCreateView has inflated a subclass layout, so the loading calls do nothing before
   * that point and also when getLayoutResId returns -1.
   */
  private var progressContainer: FrameLayout? = null

  /**
   * When the host is not a BaseActivity, the safe cast gives null and no error is shown.
   */
  override fun onError() {
    val baseActivity = activity as? BaseActivity
    baseActivity?.showErrorDialog()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View? {
    var view: View? = null

    // A value of -1 means the subclass has no layout, and DialogFragment's default view is used
    // instead.
    if (getLayoutResId() != -1) {
      val bodyContent = inflater.inflate(getLayoutResId(), container, false)

      val container = inflater.inflate(R.layout.df_base_layout, container, false)
      val progressView = container?.findViewById<FrameLayout>(R.id.f_progress_view_fl)
      progressContainer = container?.findViewById(R.id.f_progress_view_fl_pb)

      if (container != null) {
        // Index 0 puts the body below the frame's existing children, so the progress overlay draws
        // above it.
        progressView?.addView(bodyContent, 0)
        view = progressView
      }
    } else {
      view = super.onCreateView(inflater, container, savedInstanceState)
    }
    return view
  }

  fun showKeyboard(view: View) {
    // Throws if the fragment is not attached to an activity.
    val inputMethodManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.showSoftInput(view, 0)
  }

  override fun showLoading() {
    progressContainer?.visibility = View.VISIBLE
  }

  override fun hideLoading() {
    progressContainer?.visibility = View.GONE
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = super.onCreateDialog(savedInstanceState)

    val window = dialog.window!!
    window.setWindowAnimations(R.style.dialog_animation)
    // With a transparent window background, only the inflated layout's own drawing is visible.
    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    // Back presses and outside touches cannot close it; only code that calls dismiss can.
    dialog.setCancelable(false)
    return dialog
  }

  override fun showMessageDialog(message: String, title: String?) {
    val baseActivity = activity as? BaseActivity
    baseActivity?.showMessageDialog(message, title)
  }

  /**
   * Dismisses through DialogFragment itself, so a subclass that overrides dismiss() can call it.
   */
  fun dismissDialog() = super.dismiss()

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
