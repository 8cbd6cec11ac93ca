package app.data.source

import com.taltelin.orderahead.domain.models.UpcomingFeature
import io.reactivex.Single

interface UpcomingFeatureDataSource {
    /**
     * Returns the feature for the given app version.
     */
    fun getUpcomingFeature(appVersion: String): Single<UpcomingFeature>
}
