package app.data.source

import io.reactivex.Single

/**
 * The API token pair, ordered (access token, refresh token).
 */
interface StreamDataSource {
    fun getAuthTokens(): Single<Pair<String, String>>
}
