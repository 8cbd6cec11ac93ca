package app.ui.view.holder

import app.store.selection.StoreSelectionView

/**
 * Wraps a StoreSelectionView and holds no other state.
 */
class ViewHolder(val view: StoreSelectionView)
