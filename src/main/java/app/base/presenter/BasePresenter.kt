package app.base.presenter

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Base class for presenters that provides a base implementation for
 * onDestroy(), which clears all disposables.
 */
abstract class BasePresenter<T>(@JvmField protected val model: T) {

    open fun getModel(): T = model

    /** Holds the disposables so they can be cleared together. */
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Subclasses that override this must call super, or the added disposables are never cleared.
     */
    open fun onDestroy() {
        clearDisposables()
    }

    /** Disposes all held disposables unless they are already disposed. */
    private fun clearDisposables() {
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }

    /** Adds a new disposable to be cleared on object disposal  */
    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }
}
