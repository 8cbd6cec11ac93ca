/*
 * Completable observer that ignores subscription, completion and errors, for fire-and-forget calls
 * nobody awaits.
 */
package app.usecase

import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable

internal class EmptyObserver : CompletableObserver {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onComplete() {

    }

    override fun onError(e: Throwable) {

    }
}
