/*
 * Fetches the products for a comma-separated UPC string from the saved store by passing both to
 * the product data source's getRelatedProducts. The string is sent as given, and null params
 * throw.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.ProductDataSource
import com.taltelin.orderahead.domain.models.Product
import io.reactivex.Single

class GetProductsByUpcsUseCase(private val appSettings: AppSettingsDataSource,
                               private val productsDataSource: ProductDataSource)
    : UseCase<GetProductsByUpcsUseCase.UpcsParams, Single<List<Product>>>() {

    override fun execute(params: UpcsParams?): Single<List<Product>> {
        return productsDataSource.getRelatedProducts(appSettings.store.number, params!!.upcsWithCommaSeparated)
    }

    data class UpcsParams(val upcsWithCommaSeparated: String)
}
