/*
 * Shows a non-cancelable dialog after location permission is denied, with either a try-again or an
 * open-settings button plus a not-right-now link. The factory stores a retry flag in the
 * arguments. Once the activity is created, that flag decides which of the two buttons is visible,
 * and all three click handlers are wired. Every choice reports back to the target fragment through
 * onActivityResult with targetRequestCode and then dismisses, so the caller must set a target
 * fragment to learn the outcome.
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
import app.ViewIds
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppButton
import com.taltelin.orderahead.views.AppTextView

/**
 *   Show user the permission denied dialog to take actions.
 */
class LocationPermissionDeniedDialog : androidx.fragment.app.DialogFragment() {

    /**
     * Stays false when no arguments are set; in that case neither button's visibility is changed
     * from the layout.
     */
    private var isPermissionDeniedForRetry = false

    companion object Factory {
        fun newInstance(isPermissionDeniedForRetry: Boolean): LocationPermissionDeniedDialog {
            val dialog = LocationPermissionDeniedDialog()
            val bundle = Bundle()
            // This key must match the one read in onActivityCreated, because getBoolean returns
            // false for a missing key.
            bundle.putBoolean("LOCATION_PERMISSON_DENIED_FOR_RETRY_PARMS", isPermissionDeniedForRetry)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.df_location_permission_denied, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.let {
            isPermissionDeniedForRetry = it.getBoolean("LOCATION_PERMISSON_DENIED_FOR_RETRY_PARMS")
            if (isPermissionDeniedForRetry) {
                requireView().findViewById<AppButton>(ViewIds.df_location_permission_denied_btn_try_again).visibility = View.VISIBLE
                requireView().findViewById<AppButton>(ViewIds.df_location_permission_denied_btn_open_settings).visibility = View.GONE
            } else {
                requireView().findViewById<AppButton>(ViewIds.df_location_permission_denied_btn_open_settings).visibility = View.VISIBLE
                requireView().findViewById<AppButton>(ViewIds.df_location_permission_denied_btn_try_again).visibility = View.GONE
            }
        }
        // Open-settings and try-again both send RESULT_OK with an empty Intent, so the target can
        // tell them apart only by which mode it asked for. With no target fragment the choice is
        // dropped, but the dialog still closes.
        requireView().findViewById<AppButton>(ViewIds.df_location_permission_denied_btn_open_settings).setOnClickListener {
            val intent = Intent()
            targetFragment?.onActivityResult(
                    targetRequestCode,
                    Activity.RESULT_OK, intent)
            dismiss()
        }
        requireView().findViewById<AppButton>(ViewIds.df_location_permission_denied_btn_try_again).setOnClickListener {
            val intent = Intent()
            targetFragment?.onActivityResult(
                    targetRequestCode,
                    Activity.RESULT_OK, intent)
            dismiss()
        }
        // Only this link reports RESULT_CANCELED.
        requireView().findViewById<AppTextView>(ViewIds.df_location_permission_denied_btn_not_right_now).setOnClickListener {
            val intent = Intent()
            targetFragment?.onActivityResult(
                    targetRequestCode,
                    Activity.RESULT_CANCELED, intent)
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window!!.setBackgroundDrawableResource(R.color.white_1000)
        dialog.window!!.setWindowAnimations(R.style.dialog_animation)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // With cancel disabled, back presses and outside taps do not close the dialog, so the
        // three buttons are the only way out.
        dialog.setCancelable(false)
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
