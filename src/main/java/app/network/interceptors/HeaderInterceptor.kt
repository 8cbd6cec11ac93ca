/*
 * Adds per-user data from the app settings to every outgoing OkHttp request before passing it down
 * the chain. intercept copies the request, may rewrite its URL with the customer's Email query
 * parameter, then adds the access-token, forwarded-for and Division headers. A caller turns off
 * each step by setting a marker header. Every check reads the original request, so the order of
 * the steps does not change which ones apply.
 */
package app.network.interceptors

import app.data.source.AppSettingsDataSource
import com.taltelin.orderahead.domain.models.Customer
import java.io.IOException
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class HeaderInterceptor (private val appSettings: AppSettingsDataSource) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val original = chain.request()
        // This is null when no customer is stored or the request opts out, so the original URL
        // stays in place.
        val httpUrl = buildEmailUrl(original)
        val requestBuilder = original.newBuilder()
        httpUrl?.apply {
            requestBuilder.url(this)
        }

        addAuthHeaders(original, requestBuilder)
        addDivisionHeader(original, requestBuilder)

        return chain.proceed(requestBuilder.build())
    }

    private fun buildEmailUrl(original: Request): HttpUrl? {
        return appSettings.customer?.run {
            // Only the presence of this marker header counts; its value is ignored.
            if (original.header("notRequireEmailQueryParam") == null)
                original.url().newBuilder().addQueryParameter("Email", email).build()
            else null
        }
    }


    private fun addAuthHeaders(original: Request, requestBuilder: Request.Builder) {
        if (original.header("SkipAccessTokenHeader") == null) {
            requestBuilder.addHeader("accesstoken", appSettings.getAuthToken())
            requestBuilder.addHeader("x-forwarded-for", getLocalIpAddress())
        }
    }

    private fun addDivisionHeader(original: Request, requestBuilder: Request.Builder) {
        // The Division header is added only when the caller set none, so an explicit Division
        // takes priority over the selected store's code.
        if (original.header("SkipDivisionHeader") == null
                && appSettings.isStoreSelected
                && original.header("Division") == null) {

            requestBuilder.addHeader("Division", appSettings.getStore().divisionCode)
        }
    }

    /**
     * Returns the first non-loopback IPv4 address found across all network interfaces, or an empty
     * string when there is none or enumeration throws.
     */
    private fun getLocalIpAddress(): String {
        try {
            val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (intf in interfaces) {
                val addrs = Collections.list(intf.inetAddresses)
                for (addr in addrs) {
                    if (!addr.isLoopbackAddress) {
                        val sAddr = addr.hostAddress.toUpperCase(Locale.getDefault())
                        if (!addr.isLoopbackAddress && addr is Inet4Address) {
                            return sAddr
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ""
    }
}
