/*
 * Gives implementers access to a StoreSelectionPresenter.
 */
package app.ui.view.holder

import app.store.selection.StoreSelectionPresenter

interface ViewHolderSource {

    val presenter: StoreSelectionPresenter
}
