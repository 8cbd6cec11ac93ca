/*
 * Fetches one page of the user's past orders for the saved store and prepares them for reordering.
 * Once hasMore holds false, every call returns an empty list. On each page, equal orders are
 * merged first. Then every cart product is checked, and any unavailable one clears its order's
 * isReOrderAvailable flag.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.OrderDataSource
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Order
import io.reactivex.Single

class GetOrdersUseCase(private val appSettings: AppSettingsDataSource,
                       private val ordersDataSource: OrderDataSource)
    : UseCase<Int?, Single<List<Order>>>() {
    // Handed to the data source with each request; no request is made while it is false
    private val hasMore = booleanArrayOf(true)

    override fun execute(page: Int?): Single<List<Order>> {
        val pageNumber = page ?: 1
        val storeNumber = appSettings.store.number.toString()
        return if (hasMore[0]) {
            // The guid must be set, or this throws.
            ordersDataSource.getOrders(storeNumber, appSettings.guid!!, pageNumber, hasMore)
                    .map {
                        val ordersNew = it.mergeDuplicateOrders()
                        ordersNew.updateAvailability()
                        ordersNew
                    }
        } else {
            Single.just(ArrayList())
        }
    }

    private fun List<Order>.mergeDuplicateOrders() : List<Order> {
        val list = ArrayList<Order>()
        this.forEach {
            // Orders are matched by equals, so the first equal order absorbs the cart products of
            // later duplicates. For example, orders A, B, A' where A' equals A yield A (with the
            // products of A' appended) and B.
            val index = list.indexOfFirst { oldOrder -> oldOrder == it }
            if (index > -1){
                (list[index].cartProducts as ArrayList<CartProduct>).addAll(it.cartProducts)
            } else {
                list.add(it)
            }
        }
        return list
    }

    private fun List<Order>.updateAvailability() {
        // An empty saved department list marks every product, and its order, as unavailable.
        val isMenuEmpty = appSettings.departments.isEmpty()
        this.forEach {
            it.cartProducts.forEach { cartProduct ->
                if (!cartProduct.isAvailable || cartProduct.isOutOfStock || isMenuEmpty || !cartProduct.isAvailableAtStore) {
                    cartProduct.isAvailable = false
                    it.isReOrderAvailable = false
                } else {
                    // Only products that passed the checks above have their ingredients checked,
                    // and the first unavailable ingredient ends the loop.
                    for (ingredient in cartProduct.ingredients) {
                        if (ingredient.isOutOfStock || !ingredient.ingredientGroup.isAvailable) {
                            cartProduct.isAvailable = false
                            it.isReOrderAvailable = false
                            break
                        }
                    }
                }
            }
        }
    }
}
