package app.data.source

import com.taltelin.orderahead.domain.models.RatingStatus
import com.taltelin.orderahead.domain.reqmodels.SendAppRateReq
import com.taltelin.orderahead.domain.reqmodels.SendOrderRateReq
import f.a.b_2
import f.a.k_2

interface RatingDataSource {
    /**
     * The status is looked up for one order.
     */
    fun getRatingStatus(orderId: String): k_2<RatingStatus>
    fun sendOrderRating(sendOrderRateReq: SendOrderRateReq): b_2
    fun sendAppRating(sendAppRateReq: SendAppRateReq): b_2
}
