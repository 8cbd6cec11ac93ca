/*
 * Builds the HTTP stack for a single base URL and returns an OrderAheadService. Callers create the
 * header and auth interceptors first and pass them to provideInterceptors. They then hand that
 * list to createOkHttpClient, which adds certificate pinning, TLS settings and timeouts. Finally
 * they give the client to provideApiService, together with provideGson and provideExceptionMapper.
 * The baseUrl field is shared: it sets the Retrofit base, the pinned host and the URL the auth
 * interceptor receives. The debug flag only adds the Stetho network interceptor.
 */
package app.di

import android.os.Build
import app.api.orderahead.ApiConverterFactory
import app.api.orderahead.ApiErrorMapper
import app.api.orderahead.OrderAheadService
import app.domain.ErrorMapper
import app.data.mapper.GsonProvider
import app.data.source.AppSettingsDataSource
import app.location.TlsSocketFactory
import app.network.interceptors.AuthTokenInterceptor
import app.network.interceptors.HeaderInterceptor
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.Gson
import timber.log.Timber
import okhttp3.CertificatePinner
import okhttp3.ConnectionSpec
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext

class NetworkModule
(private val baseUrl: String,
    private val pinningHashes: Array<String>,
    private val debug: Boolean)
{

  fun createOkHttpClient(interceptorList: List<Interceptor>): OkHttpClient {
    val builder = OkHttpClient.Builder()

    // Application interceptors run in list order; with provideInterceptors that order is header,
    // auth, then logging.
    builder.interceptors()
        .addAll(interceptorList)

    if (debug) {
      builder.addNetworkInterceptor(StethoInterceptor())
    }

    // fails early when the base url cannot be parsed; the pinning hashes apply to its host
    val url = HttpUrl.parse(baseUrl)
    // The spread passes every hash as a pin for this one host; requests to any other host are not
    // pinned.
    builder.certificatePinner(CertificatePinner.Builder().add(url!!.host(), *pinningHashes).build())

    configureTls(builder)

    // Connect and read allow 60 seconds each, while writes get 120 seconds, for example for large
    // request bodies on slow links.
    val timeout = 60L
    builder.connectTimeout(timeout, TimeUnit.SECONDS)
    builder.writeTimeout(120, TimeUnit.SECONDS)
    builder.readTimeout(timeout, TimeUnit.SECONDS)
    return builder.build()
  }

  fun provideGson(): Gson {
    return GsonProvider.instance.gson
  }

  private fun configureTls(builder: OkHttpClient.Builder): OkHttpClient.Builder {
    // Only API levels 16 through 21 inclusive take this branch; on any other level the builder
    // keeps OkHttp's default socket factory and connection specs.
    if (16 <= Build.VERSION.SDK_INT  && Build.VERSION.SDK_INT <= 21) {
      try {
        val sc = SSLContext.getInstance("TLSv1.2")
        // Null arguments make the SSL context use the default key managers, trust managers and
        // random source.
        sc.init(null, null, null)
        val socketFactory = sc.socketFactory
        builder.sslSocketFactory(
            TlsSocketFactory(
                socketFactory
            )
        )

        // MODERN_TLS is narrowed to TLS 1.2 and listed first; COMPATIBLE_TLS and CLEARTEXT follow
        // it in the list.
        val spec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
          .tlsVersions(TlsVersion.TLS_1_2)
          .build()

        val specs = ArrayList<ConnectionSpec>()
        specs.add(spec)
        specs.add(ConnectionSpec.COMPATIBLE_TLS)
        specs.add(ConnectionSpec.CLEARTEXT)
        builder.connectionSpecs(specs)
      } catch (exc: Exception) {
        // Any exception is only logged, and the client is still built with whatever the builder
        // already had.
        Timber.e(exc, "Error while setting TLS 1.2")
      }

    }
    return builder
  }

  fun provideApiService(okHttpClient: OkHttpClient, gson: Gson,
      exceptionMapper: ErrorMapper): OrderAheadService {
    // Gson converts the bodies; ApiConverterFactory adapts calls to RxJava and maps their failures
    // through the exception mapper.
    val retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(ApiConverterFactory.create(exceptionMapper))
        .build()
    return retrofit.create(OrderAheadService::class.java)
  }

  fun provideExceptionMapper(): ErrorMapper {
    return ApiErrorMapper()
  }

  fun provideHeaderInterceptor(appSettingsDataSource: AppSettingsDataSource): HeaderInterceptor {
    return HeaderInterceptor(appSettingsDataSource)
  }

  fun provideAuthInterceptor(appSettingsDataSource: AppSettingsDataSource,
      gson: Gson): AuthTokenInterceptor {
    // The auth interceptor also receives baseUrl, the same value used for pinning and for
    // Retrofit.
    return AuthTokenInterceptor(appSettingsDataSource, gson, baseUrl)
  }

  fun provideInterceptors(requestInterceptor: HeaderInterceptor,
      authInterceptor: AuthTokenInterceptor): List<Interceptor> {
    val interceptors = ArrayList<Interceptor>()
    interceptors.add(requestInterceptor)
    interceptors.add(authInterceptor)

    val logging = HttpLoggingInterceptor()
    // At level NONE this interceptor passes calls through without logging, though it still sits
    // last in the chain.
    logging.level = HttpLoggingInterceptor.Level.NONE
    interceptors.add(logging)

    return interceptors
  }

  companion object

}
