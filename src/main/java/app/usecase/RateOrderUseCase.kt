package app.usecase

import app.data.source.RatingDataSource
import com.taltelin.orderahead.domain.reqmodels.SendOrderRateReq
import f.a.b_2

class RateOrderUseCase(private val ratingDataSource: RatingDataSource) :
    UseCase<SendOrderRateReq, b_2>() {
    /**
     * params must be non-null, or the !! throws before any call is made.
     */
    override fun buildUseCase(params: SendOrderRateReq?): b_2 {
        return ratingDataSource.sendOrderRating(params!!)
    }
}
