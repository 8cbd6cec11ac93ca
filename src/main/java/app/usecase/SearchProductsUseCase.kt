package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.ProductDataSource
import com.taltelin.orderahead.domain.models.Product
import io.reactivex.Single

class SearchProductsUseCase(private val appSettings: AppSettingsDataSource,
                            private val productsDataSource: ProductDataSource)
    : UseCase<String, Single<List<Product>>>() {

    override fun execute(searchText: String?): Single<List<Product>> {
        // Searches only the saved store. Null search text throws instead of searching.
        return productsDataSource.searchProducts(appSettings.store.number.toString(), searchText!!)
    }
}
