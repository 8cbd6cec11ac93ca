package app.checkout.mvp

import app.cart.list.CartView
import app.data.source.AppSettingsDataSource
import app.data.source.ProductDataSource
import app.usecase.CartProductsUseCase
import app.usecase.VariantsUseCase
import dagger.Module
import dagger.Provides

/**
 * Holds a CartView in a read-only property and hands it to the cart screen's component, with the
 * CartProductsUseCase that the app component does not hold.
 */
@Module
class ViewWrapper(@get:Provides val view: CartView) {

    @Provides
    fun cartProductsUseCase(productDataSource: ProductDataSource, variantsUseCase: VariantsUseCase,
                            appSettings: AppSettingsDataSource): CartProductsUseCase =
            CartProductsUseCase(productDataSource, variantsUseCase, appSettings)
}
