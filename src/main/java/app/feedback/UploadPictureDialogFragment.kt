/*
 * Shows a no-title dialog offering camera or gallery as a picture source, and reports the choice
 * to its target fragment through onActivityResult with RESULT_OK and an EXTRA_BUTTON_ID extra
 * holding the tapped button's id. When the view is created it requests storage permissions. The
 * rationale dialog's callback sets storagePermissionGranted, which the gallery button checks
 * before reporting; the camera button reports without checking it.
 */
package app.feedback

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.DialogFragment
import app.location.PermissionRationaleDialog
import com.karumi.dexter.Dexter
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppButton

class UploadPictureDialogFragment : AppCompatDialogFragment() {

    /**
     * Starts false on each new instance and is set only by the permission callback or, below API
     * 23, directly.
     */
    private var storagePermissionGranted = false

    companion object {
        /**
         * The arguments bundle is left empty, so no values are passed in.
         */
        fun newInstance(): UploadPictureDialogFragment {
            val fragment = UploadPictureDialogFragment()
            val args = Bundle();
            fragment.arguments = args
            return fragment
        }
    }

    private fun requestStoragePermission(context: Context) {
        // Runtime permission requests exist only from API 23 (M); older versions grant storage
        // access at install, so the flag is set without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val builder = PermissionRationaleDialog.Builder.withContext(context)
            builder.withTitle(R.string.permission_denied)
            builder.withMessage(R.string.storage_permission)
            builder.withButtonText(android.R.string.ok)
            builder.withIcon(R.mipmap.ic_launcher)
            // On API 23 and above, only onEnablePermission sets the flag; until it runs, gallery
            // taps are ignored.
            builder.withCallback(
                    object : PermissionRationaleDialog.PermissionRequestCallback {
                        override fun onEnablePermission(response: com.karumi.dexter.listener.PermissionGrantedResponse?) {
                            storagePermissionGranted = true
                        }
                    })
            val permissionListener = builder.build()
            // Only start a new request when Dexter is not already handling one
            // If a request is already running, none is started and the flag keeps its value.
            Dexter.withContext(context).withPermissions(
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE")
                    .withListener(permissionListener).check()
        } else {
            storagePermissionGranted = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NormalDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.df_upload_picture, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so a recreated view asks again.
        requestStoragePermission(requireContext())
        requireView().findViewById<AppButton>(R.id.df_upload_picture_from_camera)
            .setOnClickListener {
                // Dismisses before reporting; the caller must have set a target fragment, or the
                // !! throws NullPointerException.
                dismiss()
                val intent = Intent()
                intent.putExtra("EXTRA_BUTTON_ID", R.id.df_upload_picture_from_camera)
                targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent);
            }

        requireView().findViewById<AppButton>(R.id.df_upload_picture_from_gallery)
            .setOnClickListener {
                // Without the grant, the tap does nothing and the dialog stays open.
                if (storagePermissionGranted) {
                    dismiss()
                    val intent = Intent()
                    intent.putExtra("EXTRA_BUTTON_ID", R.id.df_upload_picture_from_gallery)
                    targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent);
                }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
