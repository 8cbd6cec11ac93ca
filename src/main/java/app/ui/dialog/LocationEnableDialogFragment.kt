/*
 * Asks the user to turn on location services and reports the choice to the target fragment. Each
 * button dismisses the dialog first, then calls the target's onActivityResult with the target
 * request code, RESULT_OK or RESULT_CANCELED, and an empty Intent. The dialog cannot be cancelled,
 * so the buttons are the only way to close it. Its window setup matches the GPS dialog: a white
 * background, no title and a hidden keyboard.
 */
package app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import app.ViewIds
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppButton

class LocationEnableDialogFragment : DialogFragment() {

  companion object {
    fun newInstance(): LocationEnableDialogFragment {
      val dialogFragment = LocationEnableDialogFragment()
      val args = Bundle()
      dialogFragment.arguments = args
      return dialogFragment
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.df_ask_for_location_enable, container, false)
  }


  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    requireView()
        .findViewById<AppButton>(ViewIds.df_ask_for_location_enable_bt_turn_on_location_service)
        .setOnClickListener {
          // dismiss runs before the result is sent, the reverse of the GPS dialog, so the target's
          // handler runs after removal has started.
          dismiss()
          val intent = Intent()
          targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
        }
    requireView().findViewById<AppButton>(ViewIds.df_ask_for_location_enable_tv_not_right_now)
        .setOnClickListener {
          dismiss()
          val intent = Intent()
          // A null target fragment means the choice is dropped and only the dismissal takes
          // effect.
          targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, intent)
        }
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = super.onCreateDialog(savedInstanceState)

    val window = dialog.window!!
    window.setBackgroundDrawableResource(R.color.white_1000)
    window.setWindowAnimations(R.style.dialog_animation)



    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

    // Not cancelable, so back presses and outside touches send no result to the target.
    dialog.setCancelable(false)
    return dialog
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
