/*
 * Turns order-ahead service responses into domain products inside each returned Single. Each
 * product's department is looked up from app settings by the product's own department id.
 * Department listings flatten the response's categories into one list. Fresh-deal and related
 * listings build a Category from each product's category id with a fixed name. Product detail also
 * maps any variant group and writes its variants through setVariants, and VariantRepositoryImpl
 * later reads them back and filters them by product id.
 */
package app.analytics

import app.api.orderahead.OrderAheadService
import app.data.mapper.DtoMapper
import app.data.source.AppSettingsDataSource
import app.data.source.ProductDataSource
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Category
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.data.dto.VariantGroupDto
import com.taltelin.orderahead.domain.models.Variant
import io.reactivex.Single

class ProductRepositoryImpl(private val service: OrderAheadService,
                            private val appSettings: AppSettingsDataSource) : BaseRepository(),
    ProductDataSource {
    override fun getDepartmentProducts(storeNo: String, departmentId: String): Single<List<Product>> {
        // The mapping runs only when the service Single emits, so a failed request reaches the
        // subscriber as an error and nothing is mapped.
        return service.getProducts(storeNo, departmentId).map { productsRes ->
            val productList = arrayListOf<Product>()
            // Products are appended category by category, so the result keeps category order and
            // then product order; an empty category list gives an empty list.
            productsRes.categoryDtoList.forEach {
                val category = DtoMapper.toCategory(it)
                productList.addAll(it.productList.map {
                    // The department comes from each product's own departmentId, not from the
                    // departmentId argument, so products filed under another department keep that
                    // department.
                    DtoMapper.toProduct(it, category, appSettings.getDepartment(it.departmentId))
                })
            }
            productList
        }
    }

    override fun getFreshDealProducts(storeId: String): Single<List<Product>> {
        // The category name is the same fixed text for every product; only the category id comes
        // from the response.
        return service.getFreshDealProducts(storeId).map { it ->
            it.productDtoList.map {
                DtoMapper.toProduct(it,
                    Category(it.categoryId, "Category Name"), appSettings.getDepartment(it.departmentId))
            }
        }
    }

    /**
     * Maps the variant group of the product and stores its variants in the app settings.
     */
    private fun storeVariants(productId: String, variantGroupDto: VariantGroupDto) {
        val variants = arrayListOf<Variant>()
        // All variants share this one group, which carries productId, so they can later be matched
        // to the product.
        val variantGroup = DtoMapper.toVariantGroup(variantGroupDto, productId)
        variantGroupDto.variantsDto.forEach { variantDto ->
            variants.add(DtoMapper.toVariant(variantDto, variantGroup))
        }
        // VariantRepositoryImpl.getVariants filters the stored list by variantGroup.productId.
        appSettings.setVariants(variants)
    }

    override fun getProduct(
        storeId: Int,
        department: Department,
        category: Category,
        productId: String
    ): Single<CartProduct> {
        return service.getProductDetail(
            storeId.toString(),
            department.id,
            category.id,
            productId
        ).map {
            // Variants are stored as a side effect before the product is mapped, and only when the
            // response has a variant group.
            if (it.cartProductDto.variantGroupDto != null)
                storeVariants(productId, it.cartProductDto.variantGroupDto)
            // The caller's category and department are attached to the cart product, not values
            // taken from the response.
            DtoMapper.toCartProduct(it.cartProductDto, category, department)
        }
    }

    override fun getRelatedProducts(storeId: Int, upcsWithCommaSeparated: String): Single<List<Product>> {
        // The ids go to the service as one unchanged string, for example "111,222".
        return service.getRelatedProducts(storeId.toString(), ids = upcsWithCommaSeparated)
            .map { it ->
                it.data.productDtoList.map {
                    DtoMapper.toProduct(it,
                        Category(it.categoryId, "Category Name"), appSettings.getDepartment(it.departmentId))
                }
            }
    }
}
