/*
 * Requests a fresh access and refresh token pair from OrderAheadService, using the initial
 * credentials kept in the settings' build configs and the device id.
 */
package app.analytics

import app.api.orderahead.OrderAheadService
import app.data.source.AppSettingsDataSource
import app.data.source.StreamDataSource
import io.reactivex.Single

class AuthRepository(
        private val service: OrderAheadService,
        private val appSettings: AppSettingsDataSource
) : BaseRepository(), StreamDataSource {

    override fun getAuthTokens(): Single<Pair<String, String>> {
        return appSettings.getBuildConfigs().run {
            service.getAuthToken(
                    username = initialUserName,
                    password = initialPassword,
                    clientId = initialClientId,
                    clientSecret = initialClientSecret,
                    grantType = tokenGrantType,
                    deviceId = appSettings.deviceId
            ).map {
                // The pair holds the access token first and the refresh token second; nothing here
                // stores them in the settings.
                Pair(it.data.accessToken, it.data.refreshToken)
            }
        }
    }
}
