package app.data.source

import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Category
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.Product
import f.a.k_2

interface ProductDataSource {
    /**
     * Returns a cart product rather than a plain product.
     */
    fun getProduct(productId: Int, department: Department, category: Category, divisionCode: String): k_2<CartProduct>
    fun getProductsByCategory(categoryId: String): k_2<List<Product>>
    fun getProducts(version: Int, token: String): k_2<List<Product>>
    /**
     * The search query is passed together with the token.
     */
    fun searchProducts(token: String, searchQuery: String): k_2<List<Product>>
}
