/*
 * Turns network-layer failures into AnalyticsException values tagged with an error kind, so
 * callers can tell REST, network and unexpected failures apart. Only HTTP failures also carry
 * detail: the error body is read as JSON and its fields are copied into an Error, with the
 * response status added.
 */
package app.api.orderahead

import app.analytics.session.error.AnalyticsException
import app.domain.ErrorMapper
import com.google.gson.JsonParser
import com.taltelin.orderahead.domain.models.Error
import okhttp3.ResponseBody
import java.io.IOException
import retrofit2.HttpException

internal class ApiErrorMapper : ErrorMapper {

    /**
     * This always returns a REST_API exception. The parsed error and HTTP code are attached only
     * when a body exists and reading or parsing it does not throw (a gateway's HTML page does).
     */
    override fun mapHttpException(exception: HttpException): Throwable {
        val analyticsException = AnalyticsException(AnalyticsException.ErrorKind.REST_API)
        try {
            exception.response()?.run {
                errorBody()?.run {
                    val error = parseErrorBody(this)
                    error.httpCode = code()
                    analyticsException.error = error
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return analyticsException
    }

    override fun mapUnexpectedException(throwable: Throwable): Throwable {
        return AnalyticsException(AnalyticsException.ErrorKind.UNEXPECTED)
    }

    override fun mapNetworkException(ioException: IOException): Throwable {
        return AnalyticsException(AnalyticsException.ErrorKind.NETWORK)
    }


    @Throws(IOException::class)
    private fun parseErrorBody(errorBody: ResponseBody): Error {
        var code = 0
        var message = ""
        var name = ""
        val parser = JsonParser()
        // string() reads the whole body, and the body can only be read once. A non-JSON body
        // throws here, and mapHttpException catches it.
        val element = parser.parse(errorBody.string())

        // A body that is a JSON array or a primitive throws IllegalStateException here, which the
        // caller also catches.
        val jsonObject = element.asJsonObject

        // Any of the three fields missing from "Error" keeps its default. For example,
        // {"Error":{"Code":42,"Name":"X"}} gives Error(42, "X", "").
        if (jsonObject.has("Error") && jsonObject.get("Error") != null) {
            val jsonError = jsonObject.get("Error").asJsonObject

            if (jsonError.has("Code")) {
                code = jsonError.get("Code").asInt
            }

            if (jsonError.has("Name")) {
                name = jsonError.get("Name").asString
            }

            if (jsonError.has("Message")) {
                message = jsonError.get("Message").asString
            }
        } else {
            name = ""
            message = ""
            code = 0
        }

        return Error(code, name, message)
    }
}
