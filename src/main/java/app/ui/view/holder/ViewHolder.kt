/*
 * Dagger module that supplies the wrapped StoreSelectionView through its provided getter.
 */
package app.ui.view.holder

import app.store.selection.StoreSelectionView
import dagger.Module
import dagger.Provides

@Module
class ViewHolder(@get:Provides val view: StoreSelectionView)
