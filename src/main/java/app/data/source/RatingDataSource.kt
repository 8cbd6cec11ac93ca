/*
 * Declares rating calls: reading a customer's rating status, and sending an order rating or an app
 * rating, both of which complete without a value.
 */
package app.data.source

import com.taltelin.orderahead.domain.models.RatingStatus
import com.taltelin.orderahead.domain.reqmodels.SendAppRateReq
import com.taltelin.orderahead.domain.reqmodels.SendOrderRateReq
import io.reactivex.Completable
import io.reactivex.Single

interface RatingDataSource {
    /**
     * The status is looked up by the customer's GUID.
     */
    fun getRatingStatus(guid: String): Single<RatingStatus>
    fun sendOrderRating(sendOrderRateReq: SendOrderRateReq): Completable
    fun sendAppRating(sendAppRateReq: SendAppRateReq): Completable
}
