/*
 * Dagger module that supplies the ProductListView it was built with wherever a ProductListView is
 * injected.
 */
package app.recentorders.state

import app.productlist.ProductListView
import dagger.Module
import dagger.Provides

@Module
class ViewWrapper(private val view: ProductListView) {
    @Provides
    fun provideView(): ProductListView = view
}
