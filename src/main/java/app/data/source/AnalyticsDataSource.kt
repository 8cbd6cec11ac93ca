/*
 * Declares the analytics sink, with separate tracking calls for plain and ML events, each
 * completing without a value.
 */
package app.data.source

import com.taltelin.orderahead.domain.models.AnalyticEvent
import com.taltelin.orderahead.domain.models.MLAnalyticEvent
import io.reactivex.Completable

interface AnalyticsDataSource {
    fun track(event: AnalyticEvent): Completable
    fun track(mlEvent: MLAnalyticEvent): Completable
}
