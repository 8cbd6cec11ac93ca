package app.usecase

import com.taltelin.orderahead.domain.models.CartProduct
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

/**
 * Marks the cart product as unavailable when refreshing it fails
 */
class CartProductErrorFallback(private val cartProduct: CartProduct) : Function<Throwable, SingleSource<CartProduct>> {

    /**
     * Any error becomes a successful unavailable product, so one failed fetch never fails the
     * whole list.
     */
    override fun apply(throwable: Throwable): Single<CartProduct> {
        cartProduct.isAvailable = false
        return Single.just(cartProduct)
    }
}
