/*
 * Fetches one cart product from the product data source, keyed by the saved store's number and the
 * given product's department, category and id.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.ProductDataSource
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Product
import io.reactivex.Single

class GetCartProductUseCase(private val productDataSource: ProductDataSource,
                            private val appSettings: AppSettingsDataSource)
    : UseCase<GetCartProductUseCase.CartProductParams, Single<CartProduct>>() {

    override fun execute(data: CartProductParams?): Single<CartProduct> {
        // Params and the product's department must be non-null; either one being null throws
        // before any fetch.
        val product = data!!.product
        return productDataSource.getProduct(appSettings.store.number, product.department!!,
                product.category, product.id)
    }

    data class CartProductParams(val product: Product)
}
