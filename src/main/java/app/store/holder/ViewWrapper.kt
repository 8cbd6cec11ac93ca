/*
 * Hands a store detail view to Dagger through a provided getter.
 */
package app.store.holder

import app.ui.storedetail.StoreDetailView
import dagger.Module
import dagger.Provides

@Module
class ViewWrapper(@get:Provides val view: StoreDetailView)
