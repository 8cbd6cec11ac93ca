/*
 * Edits the cart by loading the stored list, changing that freshly read list and writing the whole
 * list back through the settings, so each change costs a full read and write; clear removes the
 * key instead.
 */
package app.analytics

import app.data.source.AppSettingsDataSource
import app.data.source.CartDataSource
import com.taltelin.orderahead.domain.models.CartProduct

class CartRepository(private val appSettings: AppSettingsDataSource) : BaseRepository(), CartDataSource {
    override fun getCartProducts(): List<CartProduct> {
        return appSettings.getCartProducts()
    }

    override fun add(cartProduct: CartProduct) {
        // The cast relies on the settings returning an ArrayList, which both branches of
        // AppSettingsStore.getCartProducts do.
        val products = getCartProducts() as ArrayList<CartProduct>
        products.add(cartProduct)
        replaceAll(products)
    }

    override fun setAt(index: Int, cartProduct: CartProduct) {
        val products = getCartProducts() as ArrayList<CartProduct>
        // index must be within 0 until the cart size, or the list throws before anything is
        // written.
        products[index] = cartProduct
        replaceAll(products)
    }

    override fun removeAt(index: Int) {
        val products = getCartProducts() as ArrayList<CartProduct>
        products.removeAt(index)
        replaceAll(products)
    }

    override fun replaceAll(cartProducts: List<CartProduct>) {
        appSettings.setCartProducts(cartProducts)
    }

    override fun clear() {
        appSettings.clearCart()
    }

    override fun removeAll(cartProducts: List<CartProduct>) {
        val products = getCartProducts() as ArrayList<CartProduct>
        products.removeAll(cartProducts)
        replaceAll(products)
    }
}
