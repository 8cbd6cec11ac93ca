/*
 * Applies cart actions to the cart data source and keeps an in-memory copy of its products. Each
 * action given to execute maps to one data source call; the copy is then reloaded, and equal
 * quantity-based products are merged and written back. exceedsLimit and getCartProducts reload the
 * copy first, while the totals and isEmpty read it as last loaded.
 */
package app.usecase

import app.data.source.CartDataSource
import com.taltelin.orderahead.domain.models.CartProduct

class CartUseCase(private val cartDataSource: CartDataSource) :
    UseCase<CartUseCase.CartActionWrapper, Unit>() {

    interface CartAction
    class AddProductAction(val cartProduct: CartProduct) : CartAction
    class ClearCartAction : CartAction
    class ReplaceAllAction(val cartProducts: List<CartProduct>) : CartAction
    class ReplaceCartAction(val cartProducts: List<CartProduct>) : CartAction
    class RemoveAtAction(val index: Int) : CartAction
    class UpdateQuantityAction(val index: Int, val cartProduct: CartProduct) : CartAction
    class CartActionWrapper(val cartAction: CartAction)

    /**
     * The same list object is kept for the whole life of the use case, and refreshCart and the
     * merge cast it to ArrayList and change it in place.
     */
    private val cartProducts: List<CartProduct> = cartDataSource.getCartProducts()

    /**
     * Merges all the same products into one item with the combined quantity.
     */
    private fun mergeDuplicateProducts() {
        if (cartProducts.size <= 1) return
        val mergedProducts = mutableListOf<CartProduct>()
        mergedProducts.add((cartProducts as ArrayList<CartProduct>).removeAt(0))
        for (cartProduct in cartProducts) {
            val index = mergedProducts.indexOfFirst { it == cartProduct }
            // An equal product adds its quantity to the earlier one only when that entry counts by
            // quantity; otherwise it stays a separate line. For example, [A×2, B×1, A×3] becomes
            // [A×5, B×1].
            if (index != -1 && mergedProducts[index].isQuantity) {
                mergedProducts[index].apply {
                    quantity += cartProduct.quantity
                }
            } else {
                mergedProducts.add(cartProduct)
            }
        }
        cartProducts.clear()
        cartProducts.addAll(mergedProducts)
        cartDataSource.replaceAll(cartProducts)
    }

    override fun execute(params: CartActionWrapper?): Unit {
        when (val cartAction = params?.cartAction) {
            is CartUseCase.ReplaceCartAction -> cartDataSource.replaceAll(cartAction.cartProducts)
            is CartUseCase.AddProductAction -> cartDataSource.add(cartAction.cartProduct)
            is CartUseCase.UpdateQuantityAction -> cartDataSource.setAt(
                cartAction.index,
                cartAction.cartProduct
            )
            is CartUseCase.RemoveAtAction -> cartDataSource.removeAt(cartAction.index)
            is CartUseCase.ReplaceAllAction -> cartDataSource.removeAll(cartAction.cartProducts)
            is CartUseCase.ClearCartAction -> cartDataSource.clear()
        }
        // Runs even when params or its action is null. The reload must come before the merge,
        // because the merge works on the copy and writes it back.
        refreshCart()
        mergeDuplicateProducts()
    }

    /**
     * Reloads the copy, then adds the incoming quantity to what the cart already holds under the
     * same id. With 2 in the cart, 3 to add and a maximum of 4, the total is 5 > 4, so the result
     * is true.
     */
    fun exceedsLimit(cartProduct: CartProduct): Boolean {
        refreshCart()
        val productQuantityToAdd = cartProduct.quantity
        val cartQuantityOfProduct = cartProducts
            .filter { cartProduct.id == it.id }
            .map { it.quantity }
            .sum()
        return (productQuantityToAdd + cartQuantityOfProduct) >
            cartProduct.maxAllowQuantityPerOrder()
    }

    /**
     * Returns the total quantity of items in the cart.
     */
    fun getTotalQuantity(): Int {
        return cartProducts.map { it.quantity }.sum()
    }

    fun getTotalPrice() =
        cartProducts.map { it.totalPrice }.sum()

    fun getCartProducts(): List<CartProduct> {
        refreshCart()
        return cartProducts
    }

    fun isEmpty() = cartProducts.isEmpty()

    fun refreshCart() {
        (cartProducts as ArrayList<CartProduct>).clear()
        cartProducts.addAll(cartDataSource.getCartProducts())
    }
}
