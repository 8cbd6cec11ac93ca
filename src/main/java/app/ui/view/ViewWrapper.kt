/*
 * A Dagger module built around one ProductDetailView instance. It provides that view and builds
 * GetCartProductUseCase from the product and app-settings data sources that Dagger injects.
 */
package app.ui.view

import app.cake.ingredients.ProductDetailView
import app.data.source.AppSettingsDataSource
import app.data.source.ProductDataSource
import app.usecase.GetCartProductUseCase
import dagger.Module
import dagger.Provides

@Module
class ViewWrapper(private val view : ProductDetailView) {
    @Provides
    fun getView(): ProductDetailView {
        return view
    }

    @Provides
    fun getCartProductUseCase(productDataSource: ProductDataSource, appSettings: AppSettingsDataSource): GetCartProductUseCase =
        GetCartProductUseCase(productDataSource, appSettings)

}
