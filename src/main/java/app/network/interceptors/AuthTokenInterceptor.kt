package app.network.interceptors

import app.data.source.AppSettingsDataSource
import com.google.gson.Gson
import com.taltelin.orderahead.data.resmodels.AuthTokenRes
import com.taltelin.orderahead.domain.models.Error
import java.io.IOException
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AuthTokenInterceptor(private val appSettings: AppSettingsDataSource, private val gson: Gson,
                           private val baseUrl: String) : Interceptor {

    /**
     * On an auth error, refreshes the token (or requests a new one) and retries the request
     * with the new token.
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        var original = chain.request()

        val response = chain.proceed(original)

        // Only the auth-error code triggers token handling. Every other response is returned
        // unchanged.
        if (response.code() == Error.ApiCode.AUTH_ERROR.value) {
            // synchronized so that concurrent requests do not create multiple tokens
            synchronized(this) {
                try {
                    // try the refresh token first, then fall back to requesting a new token
                    val token = extractAccessToken(chain.proceed(createRefreshAuthTokenRequest(original)))
                            ?: extractAccessToken(chain.proceed(createAuthTokenRequest(original)))
                                    ?: return response
                    // Only the header changes, so the retry keeps the original URL, method and
                    // body.
                    original = withAuthToken(original, token)
                } catch (e: Exception) {
                    e.printStackTrace()
                    return response
                }
            }
            // retry the request with the new token, once the refused response is released
            response.close()
            return chain.proceed(original)
        }
        return response
    }

    /**
     * Stripping accesstoken and Division keeps the expired token and the division out of the token
     * call.
     */
    private fun createAuthTokenRequest(original: Request): Request {
        val buildConfigs = appSettings.buildConfigs
        val builder = original.newBuilder()
                .url("${baseUrl}v2/oauth/token")
                .removeHeader("accesstoken")
                .removeHeader("Division")

        val formBuilder = FormBody.Builder()
        formBuilder.add("DeviceId", appSettings.getDeviceId())
        formBuilder.add("username", buildConfigs.initialUserName)
        formBuilder.add("password", buildConfigs.initialPassword)
        formBuilder.add("client_id", buildConfigs.initialClientId)
        formBuilder.add("client_secret", buildConfigs.initialClientSecret)
        formBuilder.add("grant_type", buildConfigs.tokenGrantType)

        builder.post(formBuilder.build())

        return builder.build()
    }

    /**
     * Get details from Local storage and create refresh token Api
     */
    private fun createRefreshAuthTokenRequest(original: Request): Request {
        // The refresh call sends the refresh token kept by extractAccessToken as the refreshtoken
        // header and only DeviceId in the form.
        val builder = original.newBuilder()
                .url("${baseUrl}v2/oauth/token")
                .removeHeader("accesstoken")
                .removeHeader("Division")
                .addHeader("refreshtoken", appSettings.getAuthRefreshToken())

        val formBuilder = FormBody.Builder()
        formBuilder.add("DeviceId", appSettings.getDeviceId())

        builder.post(formBuilder.build())
        return builder.build()
    }

    private fun extractAccessToken(response: Response): String? {
        // stores the tokens from a successful token response and returns the access token
        val responseBody = response.body()
        if (response.isSuccessful && responseBody != null) {
            // string() reads and closes the body, so each token response can be parsed only once.
            val res = gson.fromJson(responseBody.string(), AuthTokenRes::class.java)
            appSettings.setAuthToken(res.data.accessToken)
            appSettings.setAuthRefreshToken(res.data.refreshToken)
            return res.data.accessToken
        }
        response.close()
        return null
    }

    private fun withAuthToken(original: Request, authToken: String): Request {
        val builder = original.newBuilder()
        // Removing first leaves a single accesstoken header. addHeader alone would append a second
        // value next to the expired one.
        builder.removeHeader("accesstoken")
        return builder.addHeader("accesstoken", authToken)
                .build()
    }
}
