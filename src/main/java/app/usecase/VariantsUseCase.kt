/*
 * Fetches the variants of one product by id from the variant source; a null params throws when
 * execute is called rather than on subscription.
 */
package app.usecase

import app.data.source.VariantDataSource
import com.taltelin.orderahead.domain.models.Variant
import io.reactivex.Single

/**
 * UseCase to get Product's variants
 */
class VariantsUseCase(private val variantDataSource: VariantDataSource) : UseCase<VariantsUseCase.VariantsParams, Single<List<Variant>>>() {

    class VariantsParams(val productId: String)

    public override fun execute(params: VariantsParams?): Single<List<Variant>> {
        return variantDataSource.getVariants(params!!.productId)
    }
}
