/*
 * Declares the stored cart: a product list read in full, with calls to add, overwrite or remove
 * entries by index or value.
 */
package app.data.source

import com.taltelin.orderahead.domain.models.CartProduct

interface CartDataSource {
    fun getCartProducts(): List<CartProduct>
    fun clear()
    fun add(cartProduct: CartProduct)
    fun setAt(index: Int, cartProduct: CartProduct)
    fun removeAll(cartProducts: List<CartProduct>)
    fun removeAt(index: Int)
    /**
     * Replaces the stored list.
     */
    fun replaceAll(cartProducts: List<CartProduct>)
}
