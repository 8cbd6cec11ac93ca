package app.data.source

import io.reactivex.Single

/**
 * Each emitted item pairs two strings.
 */
interface StreamDataSource {
    fun observePairs(): Single<Pair<String, String>>
}
