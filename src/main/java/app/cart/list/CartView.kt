/*
 * Contract the cart presenter drives: rendering the list, total, suggestions sheet and empty
 * state, opening checkout or product screens, removing single rows, and showing unavailable,
 * update-failure and price-change dialogs. It builds on MessageView.
 */
package app.cart.list

import app.base.presenter.MessageView
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Product

interface CartView : MessageView {
    fun showLastMinuteProducts(suggestedProducts: List<Product>)
    fun showOrderTotal(total: Double)
    fun hideLastMinuteProducts()
    fun showCartProducts(products: List<CartProduct>)
    fun finishWithHome()
    fun showEmptyCart()
    fun openCheckout(products: List<CartProduct>)
    fun openCartProductDetail(item: CartProduct, position: Int)
    fun openProductDetail(product: Product)
    fun notifyItemRemoved(position: Int)
    fun showUnavailableItemsDialog(unavailableItems: List<CartProduct>)
    fun showUpdateFailDialog()
    fun showPriceChangedDialog()
}
