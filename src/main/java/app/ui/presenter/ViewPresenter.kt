package app.ui.presenter

import mivanix.view.MivaNixListener

/**
 * Holds the listener given at construction; the reference never changes.
 */
class ViewPresenter(view: MivaNixListener) {
    val view: MivaNixListener = view
}
