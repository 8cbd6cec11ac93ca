/*
 * Gets an order's rating status by guid. As a side effect it copies the response's isRatingAllowed
 * flag onto the cached customer, then maps the raw orderRated value to a RatingStatus. Order and
 * app rating requests are passed straight to the service as Completables.
 */
package app.analytics

import app.api.orderahead.OrderAheadService
import app.data.source.AppSettingsDataSource
import app.data.source.RatingDataSource
import com.taltelin.orderahead.domain.models.RatingStatus
import com.taltelin.orderahead.domain.reqmodels.SendAppRateReq
import com.taltelin.orderahead.domain.reqmodels.SendOrderRateReq
import io.reactivex.Completable
import io.reactivex.Single

class RatingRepositoryImpl(private val service: OrderAheadService,
                           private val appSettings: AppSettingsDataSource) : BaseRepository(),
        RatingDataSource {
    override fun getRatingStatus(guid: String): Single<RatingStatus> {
        return service.getOrderRatingStatus(guid).map {
            var customerData = appSettings.getCustomer()
            // With no cached customer the flag is dropped, and only the status is returned.
            if (customerData != null) {
                customerData.isRatingAllowed = it.data.isRatingAllowed
                appSettings.setCustomer(customerData)
            }
            when {
                // Matches the raw value against each status's apiValue; any value that matches
                // neither RATED nor SKIP, unknown values included, becomes NOT_RATED.
                it.data.orderRated == RatingStatus.RATED.apiValue -> RatingStatus.RATED
                it.data.orderRated == RatingStatus.SKIP.apiValue -> RatingStatus.SKIP
                else -> {
                    RatingStatus.NOT_RATED
                }
            }
        }
    }

    override fun sendOrderRating(sendOrderRateReq: SendOrderRateReq): Completable {
        return service.sendOrderRating(sendOrderRateReq)
    }

    override fun sendAppRating(sendAppRateReq: SendAppRateReq): Completable {
        return service.sendAppRating(sendAppRateReq)
    }
}
