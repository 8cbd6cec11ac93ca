package app.data.source

import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Category
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.Product
import io.reactivex.Single

interface ProductDataSource {
    /**
     * Returns a cart product rather than a plain product.
     */
    fun getProduct(productId: Int, department: Department, category: Category, divisionCode: String): Single<CartProduct>
    fun getProductsByCategory(categoryId: String): Single<List<Product>>
    fun getProducts(version: Int, token: String): Single<List<Product>>
    /**
     * The search query is passed together with the token.
     */
    fun searchProducts(token: String, searchQuery: String): Single<List<Product>>
}
