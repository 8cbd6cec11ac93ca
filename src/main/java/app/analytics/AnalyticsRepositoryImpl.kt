/*
 * Forwards each analytics event, plain or ML, to the matching service call and returns that
 * Completable unchanged, adding no logic of its own.
 */
package app.analytics

import app.api.orderahead.OrderAheadService
import app.data.source.AnalyticsDataSource
import com.taltelin.orderahead.domain.models.AnalyticEvent
import com.taltelin.orderahead.domain.models.MLAnalyticEvent
import io.reactivex.Completable

/**
 * Repository class for Analytics calls
 */
class AnalyticsRepositoryImpl(private val service: OrderAheadService) :
    AnalyticsDataSource{

    override fun track(analyticEvent: AnalyticEvent): Completable {
        return service.trackAnalytics(analyticEvent)
    }

    /**
     * Overload resolution sends MLAnalyticEvent here, to a separate service call.
     */
    override fun track(mlAnalyticEvent: MLAnalyticEvent): Completable {
        return service.trackMlAnalytics(mlAnalyticEvent)
    }
}
