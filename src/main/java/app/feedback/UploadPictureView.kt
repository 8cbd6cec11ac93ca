package app.feedback

import app.base.presenter.MessageView
import com.taltelin.orderahead.domain.models.Customer
import java.io.File

/**
 * Adds progress, image, customer and empty-state display to MessageView's messages.
 */
interface UploadPictureView : MessageView {

    fun showProgress()

    fun hideProgress()

    fun showImage(file: File)

    fun showCustomer(customer: Customer?)

    fun showMessage(title: String, message: String)

    fun setLoading(loading: Boolean)

    fun showEmptyState()

    fun hideEmptyState()

}
