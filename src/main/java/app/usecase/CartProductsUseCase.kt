/*
 * Refreshes each cart product against the current store's catalogue, updating availability, flags
 * and prices in place on the given objects. Each product becomes its own request through flatMap,
 * and toList gathers the results. The output order can therefore follow completion rather than
 * input order, and the Single emits once all requests have finished. Variant products take their
 * price from the matching variant fetched through VariantsUseCase, and other products take it from
 * the fetched product. A failure for one product marks only that product unavailable and does not
 * fail the whole list.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.ProductDataSource
import com.taltelin.orderahead.domain.models.CartProduct
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Refreshes availability and prices of the given cart products
 */
class CartProductsUseCase(private val productDataSource: ProductDataSource,
                          private val getVariantsUseCase: VariantsUseCase,
                          private val appSettings: AppSettingsDataSource) :
    UseCase<CartProductsUseCase.CartProductsParams, Single<List<CartProduct>>>() {

    class CartProductsParams(val cartProducts: List<CartProduct>)

    public override fun execute(params: CartProductsParams?): Single<List<CartProduct>> {

        val cartProducts = params!!.cartProducts
        val store = appSettings.store

        return Observable.fromIterable(cartProducts)
            .flatMap { cartProduct ->

                if (cartProduct.department == null) {
                    // With no department the product can't be looked up, so it is reported
                    // unavailable without a request.
                    cartProduct.isAvailable = false
                    Observable.just(cartProduct)
                } else {
                    val department = cartProduct.department!!
                    return@flatMap productDataSource.getProduct(store.number, department, cartProduct.category, cartProduct.id)
                        .flatMap { newProduct ->

                            cartProduct.isAvailable = true
                            cartProduct.maxOrderAllow = newProduct.maxOrderAllow
                            cartProduct.isVariant = newProduct.isVariant
                            cartProduct.hasIngredient = newProduct.hasIngredient
                            cartProduct.isIngredientFlexible = newProduct.isIngredientFlexible
                            cartProduct.cakeShape = newProduct.cakeShape
                            cartProduct.upc = newProduct.upc
                            // Once set, isQuantity stays true. Otherwise it is turned on only when
                            // the product is neither weighted nor thickness-based.
                            cartProduct.isQuantity = cartProduct.isQuantity ||
                                (!cartProduct.isWeighted && !cartProduct.isThickness)

                            return@flatMap if (cartProduct.isVariant && cartProduct.variant != null) {

                                // If no returned variant has the cart's variant id, the product is
                                // emitted with its old variant and prices, and isPriceChanged
                                // keeps its previous value.
                                getVariantsUseCase.execute(VariantsUseCase.VariantsParams(cartProduct.id))
                                    .doOnSuccess { list ->

                                        list.firstOrNull { it.id == cartProduct.variant!!.id }
                                            ?.let {

                                                cartProduct.isPriceChanged =
                                                    cartProduct.variant!!.effectivePrice != it.effectivePrice

                                                cartProduct.variant = it
                                                cartProduct.price = it.price
                                                cartProduct.specialPrice = it.specialPrice
                                            }

                                    }
                                    .map { cartProduct }
                            } else {
                                // Compared before price and specialPrice are overwritten, so the
                                // flag reflects the difference from the old cart values.
                                cartProduct.isPriceChanged =
                                    cartProduct.effectivePrice != newProduct.effectivePrice

                                cartProduct.price = newProduct.price
                                cartProduct.specialPrice = newProduct.specialPrice

                                Single.just(cartProduct)
                            }
                        }
                        .onErrorResumeNext(CartProductErrorFallback(cartProduct))
                        .toObservable()
                }
            }
            .toList()
    }
}
