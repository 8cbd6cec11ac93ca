package app.data.source

import com.taltelin.orderahead.domain.models.Variant
import io.reactivex.Single

interface VariantDataSource {
    /**
     * The token is the only input.
     */
    fun getVariants(token: String): Single<List<Variant>>
}
