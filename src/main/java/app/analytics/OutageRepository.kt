/*
 * Fetches the current outage status and returns its outage list without mapping individual
 * entries.
 */
package app.analytics

import app.api.orderahead.OrderAheadService
import app.data.source.OutageDataSource
import com.taltelin.orderahead.data.resmodels.OutageServiceRes
import com.taltelin.orderahead.domain.models.OutageData

class OutageRepository(private val service: OrderAheadService):BaseRepository(),OutageDataSource {

    override fun getOutages(): io.reactivex.Single<List<OutageData>> {
        return service.getOutageStatus().map {
            OutageMapper.apply(it)
        }
    }

    object OutageMapper{
        fun apply(it: OutageServiceRes): List<OutageData> {
            // The response's own list is returned directly, with no filtering or conversion.
            return it.outageDataList
        }
    }

}
