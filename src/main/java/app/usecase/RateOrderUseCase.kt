/*
 * Sends an order rating by handing the request straight to the rating data source; a null request
 * throws NullPointerException.
 */
package app.usecase

import app.data.source.RatingDataSource
import com.taltelin.orderahead.domain.reqmodels.SendOrderRateReq
import io.reactivex.Completable

class RateOrderUseCase(private val ratingDataSource: RatingDataSource) :
    UseCase<SendOrderRateReq, Completable>() {
    override fun execute(params: SendOrderRateReq?): Completable {
        return ratingDataSource.sendOrderRating(params!!)
    }
}
