/*
 * Fetches fresh-deal products for the store saved in app settings, passing its number as a string.
 * Params are ignored, so callers may pass null.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.ProductDataSource
import com.taltelin.orderahead.domain.models.Product
import io.reactivex.Single

class GetProductsUseCase(private val productsDataSource: ProductDataSource,
                         private val appSettings: AppSettingsDataSource) :
    UseCase<Void, Single<List<Product>>>() {

    override fun execute(params: Void?): Single<List<Product>> {
        return productsDataSource.getFreshDealProducts(appSettings.getStore().number.toString())
    }
}
