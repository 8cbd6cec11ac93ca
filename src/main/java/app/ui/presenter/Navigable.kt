package app.ui.presenter

import mivanix.view.MivaNixPresenter

/**
 * Implementers expose the presenter that handles routing for them.
 */
interface Navigable {
    fun getRouter(): MivaNixPresenter
}
