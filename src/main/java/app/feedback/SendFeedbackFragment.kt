package app.feedback

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.ContextThemeWrapper
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.LinearLayoutManager

import com.taltelin.orderahead.activities.main.MainActivity
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.Customer
import app.store.BaseFragment
import app.store.LoadingListener
import app.store.ItemClickListener
import app.ui.view.wrapper.ViewWrapper
import com.taltelin.orderahead.fragments.feedback.di.ViewWrapperComponent
import app.location.ImagePickerHelper
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppEditText
import com.mobsandgeeks.saripaar.ValidationError
import com.mobsandgeeks.saripaar.Validator
import com.mobsandgeeks.saripaar.annotation.Email
import com.mobsandgeeks.saripaar.annotation.NotEmpty
import com.mobsandgeeks.saripaar.annotation.Order

import kotlinx.android.synthetic.main.f_send_feedback.*

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

class SendFeedbackFragment : BaseFragment(), UploadPictureView {
    private lateinit var presenter: SendFeedbackPresenter

    @field:NotEmpty(
        trim = true,
        messageResId = R.string.f_send_feedback_validation_name
    )
    @field:Order(1)
    private lateinit var nameInput: AppEditText

    /**
     * Within this field, sequence 1 (NotEmpty) is checked before sequence 2 (Email). A blank email
     * therefore gets the "required" message, not the "invalid" one.
     */
    @field:Email(messageResId = R.string.f_send_feedback_validation_email_invalid, sequence = 2)
    @field:NotEmpty(
        trim = true,
        messageResId = R.string.f_send_feedback_validation_email,
        sequence = 1
    )
    @field:Order(2)
    private lateinit var emailInput: AppEditText

    @field:NotEmpty(
        trim = true,
        messageResId = R.string.f_send_feedback_validation_feedback
    )
    @field:Order(3)
    private lateinit var feedbackInput: AppEditText

    private lateinit var validator: Validator
    private lateinit var adapter: ImageSendFeedbackAdapter
    private var imagePicker: ImagePickerHelper? = null

    private fun setupListeners() {
        adapter.setItemClickListener(object : ItemClickListener<Bitmap> {
            override fun onItemSelected(position: Int, item: Bitmap) {
                // Tapping an attached image removes it. The call after it passes true to
                // setAttachIconVisible, which shows the attach icon again because the count is now
                // below the limit.
                adapter.removeItem(position)
                presenter.onImageRemoved(position)
            }
        })

        f_send_feedback_ll_attach_images.setOnClickListener {
            // At the image limit this shows the maximum-images dialog; below it, the upload
            // picture dialog opens.
            presenter.checkImageLimit(adapter.items.size)
        }

        f_send_feedback_btn_send_feedback.setOnClickListener {
            validator.validate()
        }

        // Only the Done action is consumed; any other IME action returns false and gets the
        // default handling.
        f_send_feedback_et_feedback.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onVisibilityChanged(false)
                true
            } else {
                false
            }
        }

        f_send_feedback_iv_back.setOnClickListener { activity?.onBackPressed() }
    }

    private fun setupValidator() {
        validator = Validator(this)
        validator.setValidationListener(object : Validator.ValidationListener {
            override fun onValidationFailed(validationErrors: MutableList<ValidationError>) {
                // Errors come in @Order order, so only the first failing field's first rule is
                // shown.
                val firstValidationErrors = validationErrors.first()
                f_send_feedback_tv_error.text = firstValidationErrors.failedRules.first()
                    .getMessage(context)
                f_send_feedback_tv_error.visibility = View.VISIBLE
                f_send_feedback_tv_error.requestFocus()
            }

            override fun onValidationSucceeded() {
                f_send_feedback_tv_error.visibility = View.GONE
                val name = f_send_feedback_et_name.text.toString()
                val email = f_send_feedback_et_email.text.toString()
                val feedback = f_send_feedback_et_feedback.text.toString()
                presenter.submitFeedback(
                    name,
                    email,
                    feedback,
                    encodeImages()
                )
            }
        })
    }

    // Encodes every attached image as a Base64 PNG string
    private fun encodeImages(): ArrayList<String> {
        // Each bitmap is re-encoded as lossless PNG, where the quality argument has no effect.
        // Base64 output is about 4/3 of the byte count, e.g. 3,000,000 bytes becomes about
        // 4,000,000 characters. DEFAULT also adds line breaks.
        return adapter.items
            .mapIndexed { index, _ ->
                val bitmap: Bitmap = adapter.items[index]
                val stream = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                return@mapIndexed Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT)
            }
            .toCollection(ArrayList())
    }

    override fun getLayoutResId() = R.layout.f_send_feedback

    override fun showImageLimitDialog() {
        AlertDialog.Builder(
            ContextThemeWrapper(
                activity,
                R.style.AlertDialogCustom
            )
        )
            .setTitle(R.string.f_send_feedback_maximum_two_images_allowed_alert_title)
            .setCancelable(false)
            .setMessage(R.string.f_send_feedback_maximum_two_images_allowed_alert_message)
            .setPositiveButton(R.string.dialog_ok, null).show()
    }

    override fun showFileSizeExceededDialog() {
        AlertDialog.Builder(context)
            .setCancelable(false)
            .setMessage(R.string.f_send_feedback_file_size_exceed_error)
            .setPositiveButton(R.string.dialog_ok, null).show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Inside MainActivity the activity toolbar carries the title, so the layout's own title
        // bar is hidden. Other hosts keep it visible.
        val visibility = if (activity is MainActivity) {
            toolbar.title = getString(R.string.f_send_feedback_title)
            mainActivity.setDisplayHomeAsUpEnabled(false)
            View.GONE
        } else {
            View.VISIBLE
        }
        f_send_feedback_ll_title.visibility = visibility

        if (activity is LoadingListener) {
            (activity as LoadingListener).onLoadingChanged(false)
        }

        // The validated fields must point at the views before validate() can run.
        nameInput = f_send_feedback_et_name
        emailInput = f_send_feedback_et_email
        feedbackInput = f_send_feedback_et_feedback

        adapter = ImageSendFeedbackAdapter()
        f_send_feedback_rv_images.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        f_send_feedback_rv_images.adapter = adapter

        // The presenter must exist before setupValidator and setupListeners, because their
        // callbacks call it.
        presenter = ViewWrapperComponent.builder()
            .appComponent(TaltelinApp.dataComponent)
            .viewWrapper(ViewWrapper(this))
            .build().presenter

        presenter.loadCustomerDetails()
        setupValidator()
        setupListeners()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in onCreate so it is available for every onActivityResult.
        imagePicker = ImagePickerHelper(this, "com.taltelin.orderahead.owen.fileprovider")
    }

    override fun showUploadPictureDialog() {
        val dialog = UploadPictureDialogFragment.newInstance()
        // The target fragment routes the dialog's choice back to onActivityResult under this
        // request code.
        dialog.setTargetFragment(this, UPLOAD_PICTURE_DIALOG_REQUEST_CODE)
        dialog.show(fragmentManager!!, UploadPictureDialogFragment::class.java.simpleName)
    }

    override fun showCustomerDetails(name: String, email: String) {
        f_send_feedback_et_name.setText(name)
        f_send_feedback_et_email.setText(email)
    }

    /**
     * All fields are cleared first. A null customer leaves name and email empty, and attached
     * images are dropped.
     */
    private fun prefillForm(customer: Customer?) {
        f_send_feedback_et_name.setText("")
        f_send_feedback_et_email.setText("")
        f_send_feedback_et_feedback.setText("")

        customer?.let {
            f_send_feedback_et_name.setText(it.fullName)
            f_send_feedback_et_email.setText(it.email)
        }

        adapter.clearItems()
    }

    /**
     * Called after a successful send. Tapping OK leads to onFeedbackSent, which calls closeScreen
     * and leaves the screen.
     */
    override fun showFeedbackSent(customer: Customer?) {
        prefillForm(customer)

        AlertDialog.Builder(
            ContextThemeWrapper(
                activity,
                R.style.AlertDialogCustom
            )
        )
            .setCancelable(false)
            .setMessage(R.string.f_send_feedback_alert_message)
            .setPositiveButton(R.string.dialog_ok, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    presenter.onFeedbackSent()
                }
            })
            .show()
    }

    override fun showImage(file: File) {
        val bitmap = BitmapFactory.decodeFile(file.absolutePath)
        adapter.addImage(bitmap)
        // Hides the attach icon once the image limit is reached.
        presenter.updateAttachIcon(adapter.items.size)
    }

    override fun closeScreen() {
        baseActivity.onBackPressed()
    }

    override fun onDestroyView() {
        presenter.onDestroy()
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker receives every result, so camera and gallery results reach it even though
        // they are not handled below.
        imagePicker?.onActivityResult(requestCode, resultCode, data)

        if (requestCode == UPLOAD_PICTURE_DIALOG_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            when (data.extras!!.getInt("EXTRA_BUTTON_ID")) {
                R.id.df_upload_picture_from_camera -> {
                    imagePicker?.checkPermissionsAndLaunchCamera()
                }
                R.id.df_upload_picture_from_gallery -> {
                    imagePicker?.openGallery()
                }
            }

            // The listener is installed right after launching the camera or gallery. The picked
            // image arrives in a later onActivityResult, so the listener is set by then.
            imagePicker?.setPickerListener(object : ImagePickerHelper.ImagePickerListener {
                override fun onImagePicked(bitmap: Bitmap?) {
                    showLoading()
                    if (bitmap != null) {
                        try {
                            // Every pick writes the same cache file, replacing the previous one.
                            val fullPath =
                                "${context?.cacheDir?.absolutePath}/taltelin_feedback.jpg"
                            val file = File(fullPath)
                            val fileStream = FileOutputStream(file)
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileStream)

                            // The length is read after compress, so the size check covers the JPEG
                            // as written.
                            val size = file.run { length() }
                            presenter.addImageWithSizeCheck(size, file)
                        } catch (e: Exception) {
                            // If writing fails, the image is not attached; the error is only
                            // logged.
                            e.printStackTrace()
                        }
                    } else {
                        val errorMessage = getString(R.string.f_send_feedback_please_provide_picture)
                        showMessageDialog(errorMessage)
                    }
                    hideLoading()
                }
            })
        }
    }

    /**
     * True shows the attach icon; false removes it.
     */
    override fun setAttachIconVisible(visible: Boolean) {
        if (visible) {
            f_send_feedback_tv_attach_image.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_attachment,
                0
            )
        } else {
            f_send_feedback_tv_attach_image.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

    companion object {
        /**
         * Separates the upload dialog's result from the picker's own results in onActivityResult.
         */
        private const val UPLOAD_PICTURE_DIALOG_REQUEST_CODE = 1234
    }
}
