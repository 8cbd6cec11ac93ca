/*
 * Builds a feedback request from the user's input plus build details and the current store number,
 * and sends it through the store source.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.StoreDataSource
import com.taltelin.orderahead.domain.reqmodels.FeedBackReq
import io.reactivex.Completable

class FeedbackUseCase constructor(private val storeDataSource: StoreDataSource,
                                  private val appSettings: AppSettingsDataSource) :
    UseCase<FeedbackUseCase.FeedbackParams, Completable>() {

    class FeedbackParams(val email: String, val name: String,
                         val feedbackMessage: String, val images: List<String>? = null)

    public override fun execute(params: FeedbackParams?): Completable {

        val feedBackReq = FeedBackReq()
        feedBackReq.email = params!!.email
        feedBackReq.name = params.name
        /**
         * Example: a message "Hi" with store 12 becomes "Hi", two newlines, the dashed line, two
         * newlines, then "Store Number: 12".
         */
        feedBackReq.feedback = StringBuffer()
            .append(params.feedbackMessage)
            .append("\n\n----------------------------------\n\n")
            .append("Store Number: ${appSettings.store.number}")
            .toString()
        feedBackReq.osVersion = appSettings.buildConfigs.osVersion
        feedBackReq.device = appSettings.buildConfigs.deviceName
        feedBackReq.appVersion = appSettings.buildConfigs.appVersion

        /**
         * Images are set only when given, so a null list leaves the request's own default.
         */
        if (params.images != null) feedBackReq.images = params.images

        return storeDataSource.sendFeedback(feedBackReq)
    }
}
