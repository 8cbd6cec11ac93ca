package app.ui.presenter

import dagger.Module
import dagger.Provides
import mivanix.view.MivaNixListener

/**
 * Holds the listener given at construction; the reference never changes.
 */
@Module
class ViewPresenter(view: MivaNixListener) {
    @get:Provides
    val view: MivaNixListener = view
}
