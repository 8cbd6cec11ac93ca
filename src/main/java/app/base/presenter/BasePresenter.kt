package app.base.presenter

import f.a.o.a_2
import f.a.o.b_2

/**
 * Base class for presenters that provides a base implementation for
 * onDestroy(), which clears all disposables.
 */
abstract class BasePresenter<T>(protected val model: T) {

    /** Holds the disposables so they can be cleared together. */
    private val disposables: a_2 = a_2()

    /**
     * Subclasses that override this must call super, or the added disposables are never cleared.
     */
    open fun onDestroy() {
        clearDisposables()
    }

    /** Disposes all held disposables unless they are already disposed. */
    private fun clearDisposables() {
        if (!disposables.b()) {
            disposables.a()
        }
    }

    /** Adds a new disposable to be cleared on object disposal  */
    fun addDisposable(disposable: b_2) {
        disposables.b(disposable)
    }
}
