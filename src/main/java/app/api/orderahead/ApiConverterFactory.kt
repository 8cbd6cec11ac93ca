/*
 * Wraps Retrofit's RxJava 2 adapter factory. For each service method, get asks that factory for an
 * adapter and returns a decorator whose adapt attaches onErrorResumeNext to the Single,
 * Completable, Observable or Maybe it builds, and map picks the ErrorMapper method by the error's
 * type.
 */
package app.api.orderahead

import app.domain.ErrorMapper
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import java.io.IOException
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * RxJava 2 call adapter whose failures reach subscribers already mapped by the ErrorMapper.
 */
class ApiConverterFactory private constructor(private val errorMapper: ErrorMapper) : CallAdapter.Factory() {

    private val rxFactory = RxJava2CallAdapterFactory.create()

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // A null here means the return type is not reactive, and returning null lets Retrofit try
        // its next adapter factory.
        @Suppress("UNCHECKED_CAST")
        val adapter = rxFactory.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>? ?: return null
        return object : CallAdapter<Any, Any> {
            override fun responseType(): Type = adapter.responseType()

            /**
             * Other types, such as Flowable, are returned without error mapping.
             */
            override fun adapt(call: Call<Any>): Any = when (val result = adapter.adapt(call)) {
                is Single<*> -> result.onErrorResumeNext { error: Throwable -> Single.error(map(error)) }
                is Completable -> result.onErrorResumeNext { error -> Completable.error(map(error)) }
                is Observable<*> -> result.onErrorResumeNext { error: Throwable -> Observable.error(map(error)) }
                is Maybe<*> -> result.onErrorResumeNext { error: Throwable -> Maybe.error(map(error)) }
                else -> result
            }
        }
    }

    /**
     * HttpException is a non-2xx response and IOException a transport failure; every other error
     * goes to mapUnexpectedException.
     */
    private fun map(error: Throwable): Throwable = when (error) {
        is HttpException -> errorMapper.mapHttpException(error)
        is IOException -> errorMapper.mapNetworkException(error)
        else -> errorMapper.mapUnexpectedException(error)
    }

    companion object {
        fun create(errorMapper: ErrorMapper): ApiConverterFactory = ApiConverterFactory(errorMapper)
    }
}
