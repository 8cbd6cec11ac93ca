package app.data.source

import com.taltelin.orderahead.domain.models.Variant
import f.a.k_2

interface VariantDataSource {
    /**
     * The token is the only input.
     */
    fun getVariants(token: String): k_2<List<Variant>>
}
