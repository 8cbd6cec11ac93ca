/*
 * Holds the feedback screen's rules: a limit of two images, a byte cap on the summed file sizes,
 * and the submission call. The send runs through FeedbackUseCase on the io scheduler, and its
 * result is handled on the main thread. Results go back only through model. attachedSizes must
 * stay index-aligned with the fragment's adapter, because removals use the same position in both.
 */
package app.feedback

import app.base.presenter.BasePresenter
import app.domain.scheduler.SchedulerProvider
import app.data.source.AppSettingsDataSource
import app.usecase.AnalyticsUseCase
import app.usecase.FeedbackUseCase
import app.analytics.session.error.AnalyticsException

import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable

import java.io.File
import javax.inject.Inject

class SendFeedbackPresenter @Inject constructor(
    view: UploadPictureView,
    private val appSettings: AppSettingsDataSource,
    private val schedulerProvider: SchedulerProvider,
    private val sendAnalyticsEventUseCase: AnalyticsUseCase,
    private val sendFeedbackUseCase: FeedbackUseCase
) : BasePresenter<UploadPictureView>(view) {
    // Sizes of the images attached so far, in the order they were attached
    private val attachedSizes = ArrayList<Long>()

    companion object {
        // The check is inclusive: 6_000_000 + 3_500_000 = 9_500_000 is accepted, while 6_000_000 +
        // 4_000_000 = 10_000_000 is rejected.
        private const val MAX_FILE_SIZE_BYTES: Long = 9_500_000
        // Shared by checkImageLimit and updateAttachIcon, so the dialog choice and the icon state
        // agree.
        private const val IMAGE_LIMIT = 2
    }

    /**
     * position must be the adapter index just removed. An index past the end of the list makes
     * removeAt throw.
     */
    fun onImageRemoved(position: Int) {
        // The removed image no longer counts toward the cap. Passing true shows the attach icon
        // again after an image is removed.
        attachedSizes.removeAt(position)
        model.setAttachIconVisible(true)
    }

    fun onFeedbackSent() {
        model.closeScreen()
    }

    fun loadCustomerDetails() {
        // When no customer is stored, nothing is pushed to the form.
        appSettings.customer?.let {
            model.showCustomerDetails(it.fullName, it.email)
        }
    }

    fun checkImageLimit(size: Int) {
        // With 2 images attached, 2 >= 2 opens the limit dialog; with 1, the picture-source dialog
        // opens.
        if (size >= IMAGE_LIMIT) {
            model.showImageLimitDialog()
        } else {
            model.showUploadPictureDialog()
        }
    }

    fun updateAttachIcon(size: Int) {
        // A count of 1 shows the icon; a count of 2 hides it.
        model.setAttachIconVisible(size < IMAGE_LIMIT)
    }

    fun addImageWithSizeCheck(size: Long, file: File) {
        // The total is re-summed on each call, and a size is recorded only when its image is
        // accepted.
        if (size + attachedSizes.sum() <= MAX_FILE_SIZE_BYTES) {
            attachedSizes.add(size)
            model.showImage(file)
        } else {
            model.showFileSizeExceededDialog()
        }
    }

    /**
     * Called only after a successful send, with the email and message text as event parameters.
     */
    private fun sendAnalytics(email: String, feedback: String) {
        val params: HashMap<String, String> = HashMap()
        params["Customer Email"] = email
        params["Customer Feedback"] = feedback

        sendAnalyticsEventUseCase.execute(
            AnalyticsUseCase.AnalyticEventParams(
                "Customer Send Feedback",
                params
            )
        )
    }

    fun submitFeedback(
        name: String,
        email: String,
        feedbackMessage: String,
        images: List<String>
    ) {
        // Both onComplete and onError call hideLoading, so every outcome ends the loading state.
        model.showLoading()

        sendFeedbackUseCase
            .execute(
                FeedbackUseCase.FeedbackParams(
                    email,
                    name,
                    feedbackMessage,
                    images
                )
            )
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe(object : CompletableObserver {
                override fun onSubscribe(disposable: Disposable) {
                    // Registers the subscription with the presenter's disposables.
                    addDisposable(disposable)
                }

                override fun onComplete() {
                    model.hideLoading()
                    // The customer is read at completion time, and the fragment refills the form
                    // from it.
                    model.showFeedbackSent(appSettings.customer)
                    sendAnalytics(email, feedbackMessage)
                }

                override fun onError(error: Throwable) {
                    model.hideLoading()

                    // Only AnalyticsException is inspected. Any other error only gets the
                    // hideLoading call above.
                    when (error) {
                        is AnalyticsException -> when (error.kind) {
                            AnalyticsException.ErrorKind.REST_API -> {
                                // A REST error shows its message only when the wrapped error
                                // object is present.
                                error.error?.let {
                                    model.showMessageDialog(it.message)
                                }
                            }

                            AnalyticsException.ErrorKind.NETWORK -> {
                                // Network errors are not reported
                            }

                            // Both UNEXPECTED and any other kind fall back to the generic onError.
                            AnalyticsException.ErrorKind.UNEXPECTED -> {
                                model.onError()
                            }

                            else -> {
                                model.onError()
                            }
                        }
                    }
                }
            })
    }
}
