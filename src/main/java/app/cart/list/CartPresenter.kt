/*
 * Drives the cart screen: it reads the cart held by cartUseCase, pushes products, totals and
 * dialogs to the model, and sends analytics events. onCartShown first renders the locally held
 * cart and then calls loadCart. loadCart refreshes the cart through updatedCartUseCase on the io
 * scheduler and observes on the main thread. On success it stores the result with
 * ReplaceCartAction, then either reports unavailable items or fetches related products by UPC.
 * Edit methods change cartUseCase first and only then read the total back, so the view shows the
 * state after the change. Every Rx subscription is passed to addDisposable.
 */
package app.cart.list

import app.base.presenter.BasePresenter
import app.data.source.AppSettingsDataSource
import app.domain.scheduler.SchedulerProvider
import app.usecase.AnalyticsUseCase
import app.usecase.CartProductsUseCase
import app.usecase.CartUseCase
import app.usecase.CartUseCase.CartActionWrapper
import app.usecase.CartUseCase.RemoveAtAction
import app.usecase.CartUseCase.ReplaceAllAction
import app.usecase.CartUseCase.ReplaceCartAction
import app.usecase.CartUseCase.UpdateQuantityAction
import app.usecase.GetProductsByUpcsUseCase
import app.usecase.SessionAnalyticsTracker
import app.analytics.session.error.AnalyticsException
import app.location.AppUtils
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.MLAnalyticEvent
import com.taltelin.orderahead.domain.models.Product
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class CartPresenter @Inject constructor(
        view: CartView,
        private val schedulerProvider: SchedulerProvider,
        private val relatedProductsUseCase: GetProductsByUpcsUseCase,
        private val sendAnalyticsEventUseCase: AnalyticsUseCase,
        private val sendMLAnalyticsEventUseCase: SessionAnalyticsTracker,
        private val cartUseCase: CartUseCase,
        private val updatedCartUseCase: CartProductsUseCase,
        private val appSettings: AppSettingsDataSource) : BasePresenter<CartView>(view) {

    /**
     * Gets related products data
     */
    private fun fetchRelatedProducts() {
        // Products with a null UPC are skipped, so only real codes are joined. For example, a cart
        // whose UPCs are a, null and b passes only a and b to AppUtils.joinWithCommas.
        val upcs = cartUseCase.getCartProducts().filter { it.upc != null }.map { it.upc!! }
        val params = GetProductsByUpcsUseCase.UpcsParams(upcsWithCommaSeparated = AppUtils.joinWithCommas(upcs))
        relatedProductsUseCase
                .execute(params)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(object : SingleObserver<List<Product>> {
                    override fun onSubscribe(d: Disposable) {
                        // The subscription is registered with the presenter's other disposables
                        // through addDisposable.
                        addDisposable(d)
                    }

                    override fun onSuccess(result: List<Product>) {
                        // An empty result shows nothing and sends no event, so "Related Items -
                        // Display Feature" is only tracked when products were actually handed to
                        // the model.
                        if (result.isNotEmpty()) {
                            model.showLastMinuteProducts(result)
                            trackRelatedItemsDisplay()
                        }
                    }

                    // A failed lookup leaves the screen as it is and shows no related products.
                    override fun onError(e: Throwable) {
                        //silent error
                    }
                })
    }


    /**
     * Tracks that related items were displayed.
     */
    private fun trackRelatedItemsDisplay() {
        val params = HashMap<String, String>()
        // The store number is sent under the key "Store Name".
        params["Store Name"] = appSettings.store.number.toString()
        sendAnalyticsEventUseCase.execute(AnalyticsUseCase.AnalyticEventParams("Related Items - Display Feature", params))
    }

    /**
     * Tracks for User viewing items in their cart
     */
    private fun trackViewCart() {
        val params = HashMap<String, String>()
        sendAnalyticsEventUseCase.execute(AnalyticsUseCase.AnalyticEventParams("View Cart", params))
    }


    /**
     * Loads cart contents
     */
    private fun loadCart() {
        // Loading is shown before the request, and both onSuccess and onError hide it again.
        model.showLoading()
        // A snapshot copy of the current cart is sent, so later edits to the cart do not change
        // the request's input.
        updatedCartUseCase.execute(CartProductsUseCase.CartProductsParams(cartUseCase.getCartProducts().toList()))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(object : SingleObserver<List<CartProduct>> {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onSuccess(cartProduct: List<CartProduct>) {
                        model.hideLoading()
                        // Each flag is reset on the returned objects before ReplaceCartAction
                        // stores them, so the stored products no longer carry it.
                        var isPriceChanged = false
                        cartProduct.forEach { product ->
                            if (product.isPriceChanged) {
                                product.isPriceChanged = false
                                isPriceChanged = true
                            }
                        }

                        // A single changed price is enough to show the dialog instead of the list.
                        // For example, with three products and one changed, only the dialog is
                        // shown.
                        if (isPriceChanged) {
                            model.showPriceChangedDialog()
                        } else {
                            model.showCartProducts(cartProduct)
                        }

                        // The cart is replaced before the availability check, so the filter below
                        // reads the refreshed products.
                        cartUseCase.execute(CartActionWrapper(ReplaceCartAction(cartProduct)))
                        val unavailableItems = cartUseCase.getCartProducts().filter { !it.isAvailable }
                        // Related products are fetched only when every refreshed item is
                        // available.
                        if (unavailableItems.isNotEmpty()) {
                            model.showUnavailableItemsDialog(unavailableItems)
                        } else {
                            fetchRelatedProducts()
                        }
                    }

                    override fun onError(e: Throwable) {
                        model.hideLoading()
                        // Only an AnalyticsException reaches the view: REST_API shows the
                        // update-fail dialog and any other kind calls onError. Other errors only
                        // hide the loading indicator.
                        if (e is AnalyticsException) {
                            when (e.kind) {
                                AnalyticsException.ErrorKind.REST_API -> model.showUpdateFailDialog()
                                AnalyticsException.ErrorKind.UNEXPECTED -> model.onError()
                                else -> model.onError()
                            }
                        }
                    }
                })
    }

    fun openHome() {
        model.finishWithHome()
    }

    /**
     * Renders only the locally held cart, with no network request and no analytics event.
     */
    fun refreshCart() {
        if (cartUseCase.isEmpty()) {
            model.showEmptyCart()
        } else {
            model.showCartProducts(products = cartUseCase.getCartProducts())
            model.showOrderTotal(total = cartUseCase.getTotalPrice())
        }
    }

    /**
     * No empty check is made here, so an empty cart is rendered as an empty list with its total.
     */
    fun showCartItems() {
        model.showCartProducts(products = cartUseCase.getCartProducts())
        model.showOrderTotal(total = cartUseCase.getTotalPrice())
    }

    /**
     * The local cart is shown at once so the screen has content while loadCart refreshes it. "View
     * Cart" is tracked in both branches.
     */
    fun onCartShown() {
        if (cartUseCase.isEmpty()) {
            model.showEmptyCart()
        } else {
            model.showCartProducts(products = cartUseCase.getCartProducts())
            model.showOrderTotal(total = cartUseCase.getTotalPrice())
            loadCart()
        }
        trackViewCart()
    }

    /**
     * Removes item from view and cart when is deleted
     *
     * @param position adapter position of item
     * @param cartProduct
     */
    fun removeCartProduct(position: Int, cartProduct: CartProduct) {
        // The cart is changed before the view is notified, which relies on the adapter position
        // matching the same index in the cart.
        cartUseCase.execute(CartActionWrapper(RemoveAtAction(position)))
        model.notifyItemRemoved(position)

        // Removing the last item also hides the related products.
        if (cartUseCase.isEmpty()) {
            model.showEmptyCart()
            model.hideLastMinuteProducts()
        } else {
            model.showOrderTotal(total = cartUseCase.getTotalPrice())
        }

        // Tracking uses the product that was passed in, because it is no longer in the cart.
        trackRemoveFromCart(listOf(cartProduct))
    }

    /**
     * update the object of cart product
     *
     * @param position
     * @param cartProduct
     */
    fun updateCartProductQuantity(position: Int, cartProduct: CartProduct) {
        // Only the total is refreshed here. The adapter rebinds the row itself after a quantity
        // change.
        cartUseCase.execute(CartActionWrapper(UpdateQuantityAction(position, cartProduct)))
        model.showOrderTotal(total = cartUseCase.getTotalPrice())
    }

    fun reloadCart() {
        loadCart()
    }

    fun openCheckout() {
        model.openCheckout(cartUseCase.getCartProducts())
    }

    /**
     * Tracks the removal of the given cart products.
     *
     * @param cartProducts
     */
    private fun trackRemoveFromCart(cartProducts: List<CartProduct>) {
        // Sends one "Remove Item from Cart" event per product, with the department only when
        // present, then one REMOVE_FROM_CART event that lists them all. For example, two products
        // produce two events plus one combined event.
        for (product in cartProducts) {
            val params = HashMap<String, String>()
            product.department?.let { params["Department Name"] = it.name }
            params["Item Name"] = product.name
            sendAnalyticsEventUseCase.execute(AnalyticsUseCase.AnalyticEventParams("Remove Item from Cart", params))
        }
        val event = sendMLAnalyticsEventUseCase.createEvent("REMOVE_FROM_CART")
        // The list is assigned as an ArrayList and then cast back to that type so that products
        // can be added to it.
        event.productList = ArrayList<MLAnalyticEvent.Product>()
        (event.productList as ArrayList<MLAnalyticEvent.Product>).addAll(cartProducts.map { sendMLAnalyticsEventUseCase.toAnalyticsProduct(it) })
        sendMLAnalyticsEventUseCase.execute(SessionAnalyticsTracker.EventWrapper(event))
    }

    /**
     * Tracks the selection and opens the detail of a cart product.
     *
     * @param cartProduct product in cart
     * @param position adapter position
     */
    fun selectCartItem(cartProduct: CartProduct, position: Int) {
        trackSelectCartItem(cartProduct)
        model.openCartProductDetail(cartProduct, position)
    }

    /**
     * Removes the given products from the cart and tracks the removal.
     *
     * @param cartProducts products to remove from the cart.
     */
    fun removeCartProducts(cartProducts: List<CartProduct>) {
        // The cart is updated through ReplaceAllAction with the given list. The empty state or the
        // total is then chosen from the resulting cart. Unlike removeCartProduct, no row is
        // notified and related products stay visible.
        cartUseCase.execute(CartActionWrapper(ReplaceAllAction(cartProducts)))
        if (cartUseCase.isEmpty()) {
            model.showEmptyCart()
        } else {
            model.showOrderTotal(total = cartUseCase.getTotalPrice())
        }
        trackRemoveFromCart(cartProducts)
    }

    /**
     * Opens the detail of a related product and tracks the selection.
     *
     * @param position adapter position of the product
     * @param product the product we just selected
     */
    fun selectRelatedProduct(position: Int, product: Product) {
        // The detail screen is opened before the selection is tracked.
        model.openProductDetail(product)
        trackSelectRelatedItem(product)
    }

    /**
     * Tracks a click on an item in the cart.
     *
     * @param cartProduct
     */
    private fun trackSelectCartItem(cartProduct: CartProduct) {
        val params = HashMap<String, String>()
        cartProduct.department?.let { params["Department Name"] = it.name }
        params["Item Name"] = cartProduct.name
        sendAnalyticsEventUseCase.execute(AnalyticsUseCase.AnalyticEventParams("Select Item In Cart", params))
    }

    /**
     * Tracks a click on a related item.
     *
     * @param product the selected related product
     */
    private fun trackSelectRelatedItem(product: Product) {
        val params = HashMap<String, String>()
        // When a department is present, its name is sent under both "Department Name" and
        // "Category Name".
        product.department?.let { params["Department Name"] = it.name }
        params["Store Number"] = appSettings.store.number.toString()
        product.department?.let { params["Category Name"] = it.name }
        params["Item Name"] = product.name
        sendAnalyticsEventUseCase.execute(AnalyticsUseCase.AnalyticEventParams("Related Items - Select Item", params))
        val event = sendMLAnalyticsEventUseCase.createEvent("VIEW_ITEM")
        event.productList = ArrayList<MLAnalyticEvent.Product>()
        (event.productList as ArrayList<MLAnalyticEvent.Product>).add(sendMLAnalyticsEventUseCase.toAnalyticsProduct(product, isRecommendedItem = true))
        sendMLAnalyticsEventUseCase.execute(SessionAnalyticsTracker.EventWrapper(event))
    }
}
