package app.feedback

import app.base.presenter.MessageView
import com.taltelin.orderahead.domain.models.Customer
import java.io.File

/**
 * Adds the upload dialog, attached images, customer details and the feedback form's dialogs to
 * MessageView's messages.
 */
interface UploadPictureView : MessageView {

    fun showUploadPictureDialog()

    fun closeScreen()

    fun showImage(file: File)

    fun showFeedbackSent(customer: Customer?)

    fun showCustomerDetails(name: String, email: String)

    fun setAttachIconVisible(visible: Boolean)

    fun showImageLimitDialog()

    fun showFileSizeExceededDialog()

}
