package app.data.source

import com.taltelin.orderahead.domain.models.MivaNix
import io.reactivex.Single

interface MivaNixDataSource {
    /**
     * Returns the feature for the given division.
     */
    fun getMivaNix(divisionCode: String): Single<MivaNix>
}
