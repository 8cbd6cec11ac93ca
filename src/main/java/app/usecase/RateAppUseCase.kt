/*
 * Passes an app rating request straight to the rating source; a null request throws when execute
 * is called.
 */
package app.usecase

import app.data.source.RatingDataSource
import com.taltelin.orderahead.domain.reqmodels.SendAppRateReq
import io.reactivex.Completable

class RateAppUseCase(private val ratingDataSource: RatingDataSource) :
    UseCase<SendAppRateReq, Completable>() {

    public override fun execute(req: SendAppRateReq?): Completable {
        return ratingDataSource.sendAppRating(req!!)
    }

}
