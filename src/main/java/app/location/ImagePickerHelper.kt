/*
 * Lets a fragment pick an image from the gallery or the camera, crops it with UCrop to at most 400
 * by 400, and hands the decoded Bitmap to a listener. openGallery and
 * checkPermissionsAndLaunchCamera start activities with their own request codes. The fragment must
 * forward its onActivityResult here, where gallery and camera results start a crop and the crop
 * result is decoded. destinationUri is the shared state between these steps: launchCamera sets it
 * to the camera output, and the gallery path overwrites it with the crop target.
 */
package app.location

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.karumi.dexter.Dexter
import com.taltelin.orderahead.owen.R
import com.yalantis.ucrop.UCrop
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class ImagePickerHelper(private val fragment: Fragment, private val fileProviderAuthority: String) {

    /**
     * Both request codes are compared in onActivityResult alongside UCrop.REQUEST_CROP, so the
     * three must stay distinct.
     */
    private val requestGallery = 563
    private val requestCamera = 852
    /**
     * The camera branch reads this. If it was never assigned in this instance, that read throws,
     * and the branch's catch absorbs the error.
     */
    lateinit var destinationUri: Uri
    /**
     * Captured once at construction, so the fragment must already be attached; init dereferences
     * it with !!.
     */
    private val context = fragment.context
    private val cropOptions = UCrop.Options()
    private var pickerListener: ImagePickerListener? = null

    interface ImagePickerListener {
        fun onImagePicked(bitmap: Bitmap?)
    }

    init {
        cropOptions.setToolbarColor(ContextCompat.getColor(context!!, R.color.colorPrimary))
        cropOptions.setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
    }

    /** Create an output filepath for the camera intent.  */
    private fun createImageUri(): Uri {
        // The file name is "JPEG_" plus a yyyyMMdd_HHmmss timestamp plus "_"; createTempFile adds
        // unique characters and ".jpg".
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"

        // If the external pictures directory is unavailable this is null, and createTempFile then
        // uses the default temporary directory.
        val storageDir: File? = context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        var image: File? = null
        try {
            image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
            )
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // image is non-null only if createTempFile succeeded; otherwise the !! throws here.
        val currentPhotoPath = image!!.absolutePath
        val imageUri: Uri
        // From N onwards a content URI from FileProvider is handed to the camera app. The
        // authority must match a provider declared for this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(context, fileProviderAuthority, image)
        } else {
            imageUri = Uri.fromFile(image)
        }
        return imageUri
    }

    /** Checks whether the device was made by HTC.  */
    private fun isHtcDevice(): Boolean {
        // The check is case-insensitive and matches any manufacturer name containing "htc".
        return android.os.Build.MANUFACTURER.toLowerCase().contains("htc")
    }

    private fun launchCamera() {
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Assigned before the camera starts, so the camera result branch knows which file to crop.
        destinationUri = createImageUri()
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, destinationUri)
        fragment.startActivityForResult(captureIntent, requestCamera)
    }

    fun openGallery() {
        val pickerIntent = Intent(Intent.ACTION_GET_CONTENT)
        pickerIntent.type = "image/*"
        // The picked image's URI comes back as the result intent's data and becomes the crop
        // source.
        fragment.startActivityForResult(pickerIntent, requestGallery)
    }

    fun setPickerListener(pickerListener: ImagePickerListener) {
        this.pickerListener = pickerListener
    }

    fun checkPermissionsAndLaunchCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From M onwards, CAMERA and WRITE_EXTERNAL_STORAGE are checked at runtime through
            // Dexter. This dialog builder acts as the listener and launches the camera in
            // onEnablePermission. Below M the camera starts directly.
            val permissionlistener = PermissionRationaleDialog.Builder.withContext(context)
                .withTitle(R.string.permission_denied)
                .withMessage(R.string.camera_permission)
                .withButtonText(android.R.string.ok)
                .withIcon(R.mipmap.ic_launcher)
                .withCallback(object : PermissionRationaleDialog.PermissionRequestCallback {
                    override fun onEnablePermission(permission: com.karumi.dexter.listener.PermissionGrantedResponse?) {
                        launchCamera()
                    }
                })
                .build()
            Dexter.withContext(context)
                .withPermissions(
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(permissionlistener)
                .check()
        } else {
            launchCamera()
        }
    }

    /**
     * Any result other than OK, including a cancelled crop, only logs and returns.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, imageReturnedIntent: Intent?) {
        Timber.d("CollapsibleDemoFragment---->onActivityResult")
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestGallery) {
                if (imageReturnedIntent != null) {
                    try {
                        // Gallery and camera crops both write to the same "cropped" file in the
                        // cache, so each crop replaces the previous one.
                        destinationUri = Uri.fromFile(File(context!!.cacheDir, "cropped"))
                        val sourceUri: Uri? = imageReturnedIntent.data
                        // A result without a data URI throws at !!, and the catch below absorbs
                        // it.
                        val c: UCrop = UCrop.of(sourceUri!!, destinationUri)
                        c.withOptions(cropOptions)
                        c.withMaxResultSize(400, 400)
                        // The crop result comes back to the fragment with UCrop.REQUEST_CROP and
                        // lands in the branch below.
                        c.start(context, fragment)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                val resultUri: Uri? = UCrop.getOutput(imageReturnedIntent!!)
                try {
                    // The cropped file is decoded in full into a Bitmap; a decode IOException is
                    // only printed.
                    val bitmap = MediaStore.Images.Media.getBitmap(context!!.contentResolver, resultUri)
                    // With no listener set, the decoded bitmap is dropped.
                    if (pickerListener != null) {
                        pickerListener!!.onImagePicked(bitmap)
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            } else if (requestCode == requestCamera) {
                Timber.d("Camera Request Case ")
                try {

                    // On these devices the crop source is replaced by the last row of an unsorted
                    // MediaStore query of external images, not the file created by launchCamera.
                    // An empty cursor makes getString throw, which the catch absorbs.
                    if (isHtcDevice()) {
                        val projection = arrayOf(MediaStore.Images.Media.DATA)
                        val imagecursor =
                            context!!.contentResolver.query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                                null, null, null
                            )!!
                        imagecursor.moveToLast()
                        val columnIndex = imagecursor.getColumnIndex(projection[0])
                        val fullPath = imagecursor.getString(columnIndex)
                        val imagefile = File(fullPath)
                        imagecursor.close()
                        destinationUri = Uri.fromFile(imagefile)
                    }
                    val croppedUri = Uri.fromFile(File(context!!.cacheDir, "cropped"))
                    val c = UCrop.of(destinationUri, croppedUri)
                    c.withOptions(cropOptions)
                    c.withMaxResultSize(400, 400)
                    c.start(context, fragment)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            Timber.d("Result Failed ")
            return
        }
    }
}
