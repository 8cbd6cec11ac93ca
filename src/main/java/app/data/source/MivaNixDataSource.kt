package app.data.source

import com.taltelin.orderahead.domain.models.MivaNix
import f.a.k_2

interface MivaNixDataSource {
    /**
     * Returns the feature for the given division.
     */
    fun getMivaNix(divisionCode: String): k_2<MivaNix>
}
