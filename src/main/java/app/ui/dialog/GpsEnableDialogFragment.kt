/*
 * Asks the user about enabling GPS and reports the choice to the target fragment. Each button
 * calls the target's onActivityResult with the target request code, either RESULT_OK or
 * RESULT_CANCELED, and an empty Intent, then dismisses the dialog. The dialog cannot be cancelled,
 * so these two buttons are the only way out. newInstance attaches an empty arguments bundle.
 */
package app.ui.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import app.ViewIds
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppButton

class GpsEnableDialogFragment : DialogFragment() {

  companion object {
    fun newInstance(): GpsEnableDialogFragment {
      val gpsEnableDialogFragment = GpsEnableDialogFragment()
      val args = Bundle()
      gpsEnableDialogFragment.arguments = args
      return gpsEnableDialogFragment
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.df_enable_gps, container, false)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // Here the result is sent before dismiss; the location dialog does it the other way round.
    requireView().findViewById<AppButton>(ViewIds.df_enable_gps_btn_enable)
        .setOnClickListener {
          val intent = Intent()
          // If no target fragment was set, the safe call skips delivery and the dialog only
          // closes.
          targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
          dismiss()
        }

    requireView().findViewById<AppButton>(ViewIds.df_enable_gps_btn_not_right_now)
        .setOnClickListener {
          val intent = Intent()
          targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, intent)
          dismiss()
        }
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = super.onCreateDialog(savedInstanceState)

    val window = dialog.window!!
    // White window background, unlike the transparent one in BaseDialogFragment.
    window.setBackgroundDrawableResource(R.color.white_1000)
    window.setWindowAnimations(R.style.dialog_animation)



    // Requested in onCreateDialog, before the dialog shows any content.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

    dialog.setCancelable(false)
    return dialog
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
