package app.analytics

import app.api.orderahead.OrderAheadService
import app.data.source.OutageDataSource
import com.taltelin.orderahead.data.resmodels.OutageServiceRes
import com.taltelin.orderahead.domain.models.OutageData

class OutageRepository(private val service: OrderAheadService):BaseRepository(),OutageDataSource {

    override fun getOutages(): f.a.k_2<List<OutageData>> {
        return service.getOutageService().d {
            OutageMapper.apply(it)
        }
    }

    object OutageMapper{
        /**
         * Returns the response's own list, with no filtering or copying.
         */
        fun apply(it: OutageServiceRes): List<OutageData> {
            return it.outageDataList
        }
    }

}
