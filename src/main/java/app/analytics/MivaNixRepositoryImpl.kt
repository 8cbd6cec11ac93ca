package app.analytics

import app.api.orderahead.OrderAheadService
import app.data.source.MivaNixDataSource
import com.taltelin.orderahead.domain.models.MivaNix
import io.reactivex.Single

class MivaNixRepositoryImpl(private val service: OrderAheadService) : BaseRepository(),
        MivaNixDataSource {

    override fun getMivaNix(appVersion: String): Single<MivaNix> {
        // The service response is returned as is, with no mapping or caching.
        return service.getMivaNix(appVersion)
    }
}
