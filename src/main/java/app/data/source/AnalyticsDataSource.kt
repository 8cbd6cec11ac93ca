package app.data.source

import com.taltelin.orderahead.domain.models.AnalyticEvent
import com.taltelin.orderahead.domain.models.MLAnalyticEvent
import f.a.b_2

/**
 * Both overloads share a name, so the argument type picks the call.
 */
interface AnalyticsDataSource {
    fun track(event: AnalyticEvent): b_2
    fun track(mlEvent: MLAnalyticEvent): b_2
}
