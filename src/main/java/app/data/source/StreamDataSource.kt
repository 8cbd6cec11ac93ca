package app.data.source

import f.a.k_2

/**
 * Each emitted item pairs two strings.
 */
interface StreamDataSource {
    fun observePairs(): k_2<Pair<String, String>>
}
