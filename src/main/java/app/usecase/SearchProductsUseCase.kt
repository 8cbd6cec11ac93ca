package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.ProductDataSource
import com.taltelin.orderahead.domain.models.Product
import io.reactivex.Single

class SearchProductsUseCase(private val appSettings: AppSettingsDataSource,
                            private val productsDataSource: ProductDataSource)
    : UseCase<String, Single<List<Product>>>() {

    override fun execute(departmentId: String?): Single<List<Product>> {
        // Fetches from the saved store only. A null department id throws instead of fetching.
        return productsDataSource.getDepartmentProducts(appSettings.store.number.toString(), departmentId!!)
    }
}
