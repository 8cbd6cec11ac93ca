/*
 * Serves product variants from app settings, which ProductRepositoryImpl.getProduct fills, keeping
 * only those whose group matches the product id.
 */
package app.analytics

import app.data.source.AppSettingsDataSource
import app.data.source.VariantDataSource
import com.taltelin.orderahead.domain.models.Variant
import io.reactivex.Single

class VariantRepositoryImpl(private val appSettings: AppSettingsDataSource) : BaseRepository(),
    VariantDataSource {
    override fun getVariants(productId: String): Single<List<Variant>> {
        // The list is read and filtered when getVariants is called, not on subscription; with no
        // match the Single emits an empty list.
        return Single.just(appSettings.getVariants().filter {
            it.variantGroup.productId.equals(productId)
        })
    }
}
