package app.data.source

import com.taltelin.orderahead.domain.models.OutageData
import f.a.k_2

/**
 * OutageUseCase narrows this list to at most one outage.
 */
interface OutageDataSource {
    fun getOutages(): k_2<List<OutageData>>
}
