/*
 * Error handler for Completable chains that swallows any throwable and completes normally instead.
 */
package app.usecase

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

object CompleteOnError : Function<Throwable, CompletableSource> {
    override fun apply(throwable: Throwable): CompletableSource {
        return Completable.complete()
    }
}
