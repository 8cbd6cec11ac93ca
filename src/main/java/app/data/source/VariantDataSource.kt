package app.data.source

import com.taltelin.orderahead.domain.models.Variant
import io.reactivex.Single

interface VariantDataSource {
    /**
     * The stored variants of the given product.
     */
    fun getVariants(productId: String): Single<List<Variant>>
}
