/*
 * Declares the one call that reads the current outage list.
 */
package app.data.source

import com.taltelin.orderahead.domain.models.OutageData
import io.reactivex.Single

interface OutageDataSource {
    fun getOutages(): Single<List<OutageData>>
}
