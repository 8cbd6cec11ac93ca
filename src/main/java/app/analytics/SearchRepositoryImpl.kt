/*
 * Runs a store-scoped search and splits one response into departments and products, which are
 * returned together in a Search. Departments are built group by group. Products get their
 * department from app settings and a Category made from their category id.
 */
package app.analytics

import app.api.orderahead.OrderAheadService
import app.data.mapper.DtoMapper
import app.data.source.AppSettingsDataSource
import app.data.source.SearchDataSource
import com.taltelin.orderahead.domain.models.Category
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.domain.models.Search
import io.reactivex.Single

class SearchRepositoryImpl(private val service: OrderAheadService,
                           private val appSettings: AppSettingsDataSource
) : BaseRepository(), SearchDataSource {
    override fun search(storeNumber: String, searchQuery: String): Single<Search> {

        return service.search(storeNumber, searchQuery).map {
            val departments = arrayListOf<Department>()
            // Each group is mapped once and shared by all of its departments, which are appended
            // in group order.
            it.data.departmentGroupsDto.forEach {
                val departmentGroup = DtoMapper.toDepartmentGroup(it)
                departments.addAll(it.departmentDtoList.map {
                    DtoMapper.toDepartment(it, departmentGroup)
                })
            }
            val products = arrayListOf<Product>().apply {
                // The department is looked up by the product's departmentId, and the category name
                // is the same fixed text for every product.
                addAll(it.data.productsDto.map { productDto ->
                    DtoMapper.toProduct(
                        productDto,
                        Category(productDto.categoryId, "Category Name"),
                        appSettings.getDepartment(productDto.departmentId)
                    )
                })
            }
            Search(departments, products)
        }
    }
}
