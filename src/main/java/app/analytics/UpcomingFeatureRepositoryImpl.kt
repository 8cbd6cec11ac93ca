/*
 * Serves upcoming-feature lookups by passing the app version straight to OrderAheadService and
 * returning its Single unchanged, with no caching or mapping.
 */
package app.analytics

import app.api.orderahead.OrderAheadService
import app.data.source.UpcomingFeatureDataSource
import com.taltelin.orderahead.domain.models.UpcomingFeature
import io.reactivex.Single

class UpcomingFeatureRepositoryImpl(private val service: OrderAheadService) : BaseRepository(),
        UpcomingFeatureDataSource {

    override fun getUpcomingFeature(appVersion: String): Single<UpcomingFeature> {
        return service.getUpcomingFeature(appVersion)
    }
}
