/*
 * Declares product lookups for a store: one product as a cart entry, fresh deals, related products
 * and a department's products.
 */
package app.data.source

import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Category
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.Product
import io.reactivex.Single

interface ProductDataSource {
    fun getProduct(storeId: Int, department: Department, category: Category, productId: String): Single<CartProduct>
    fun getFreshDealProducts(storeId: String): Single<List<Product>>
    /**
     * Several products are asked for in one call, with their UPCs joined into one comma-separated
     * string.
     */
    fun getRelatedProducts(storeId: Int, upcsWithCommaSeparated: String): Single<List<Product>>
    /**
     * The products of one department of the store.
     */
    fun getDepartmentProducts(storeNo: String, departmentId: String): Single<List<Product>>
}
