package app.domain

import java.io.IOException
import retrofit2.HttpException

/**
 * Turns a failed API call into the app's own error.
 */
interface ErrorMapper {
    fun mapHttpException(exception: HttpException): Throwable
    fun mapUnexpectedException(throwable: Throwable): Throwable
    fun mapNetworkException(ioException: IOException): Throwable
}
