/*
 * Turns the API service and the settings store into repositories, each returned as a data-source
 * interface. The class is stateless, and every provide call builds a new object. Shared instances
 * therefore exist only where the caller keeps and reuses a result. provideAppSettings needs only a
 * Context, and its result feeds most other methods, so it has to be created first. Some
 * repositories take the service and the settings store. Others take only the service, and the cart
 * and variant sources take only the settings store. The method names do not always match what they
 * return, so the return type is the reliable guide.
 */
package app.di

import android.content.Context
import app.analytics.AnalyticsRepositoryImpl
import app.analytics.AppSettingsStore
import app.analytics.AuthRepository
import app.analytics.CustomerRepository
import app.analytics.CartRepository
import app.analytics.DepartmentRepository
import app.analytics.GuidRepository
import app.analytics.OrderRepository
import app.analytics.OutageRepository
import app.analytics.ProductRepositoryImpl
import app.analytics.RatingRepositoryImpl
import app.analytics.SearchRepositoryImpl
import app.analytics.StoreRepositoryImpl
import app.analytics.UpcomingFeatureRepositoryImpl
import app.analytics.VariantRepositoryImpl
import app.api.orderahead.OrderAheadService
import app.data.source.AnalyticsDataSource
import app.data.source.AppSettingsDataSource
import app.data.source.CartDataSource
import app.data.source.CouponDataSource
import app.data.source.CustomerDataSource
import app.data.source.DepartmentDataSource
import app.data.source.OrderDataSource
import app.data.source.OutageDataSource
import app.data.source.ProductDataSource
import app.data.source.RatingDataSource
import app.data.source.SearchDataSource
import app.data.source.StoreDataSource
import app.data.source.StreamDataSource
import app.data.source.UpcomingFeatureDataSource
import app.data.source.VariantDataSource

class ServiceModule() {

  /**
   * Builds a new settings store on each call, so two calls give two separate store objects.
   */
  fun provideAppSettings(context: Context): AppSettingsDataSource {
    return AppSettingsStore(context)
  }

  fun provideAnalyticsService(service: OrderAheadService): AnalyticsDataSource {
    return AnalyticsRepositoryImpl(service)
  }

  /**
   * Despite the method name, this returns a StreamDataSource backed by AuthRepository, which also
   * reads the settings.
   */
  fun provideTokenService(service: OrderAheadService,
    appSettings: AppSettingsDataSource): StreamDataSource {
    return AuthRepository(service, appSettings)
  }

  fun provideDepartmentService(service: OrderAheadService): DepartmentDataSource {
    return DepartmentRepository(service)
  }

  /**
   * Order, product, rating, search and customer repositories take the settings along with the
   * service. Analytics, department, guid, outage, store and upcoming-feature repositories take the
   * service alone.
   */
  fun provideOrderService(service: OrderAheadService,
    appSettings: AppSettingsDataSource): OrderDataSource {
    return OrderRepository(service, appSettings)
  }

  /**
   * The guid provider returns a CouponDataSource.
   */
  fun provideGuidService(service: OrderAheadService): CouponDataSource {
    return GuidRepository(service)
  }

  fun provideProductService(service: OrderAheadService,
    appSettings: AppSettingsDataSource): ProductDataSource {
    return ProductRepositoryImpl(service, appSettings)
  }

  fun provideOutageService(service: OrderAheadService): OutageDataSource {
    return OutageRepository(service)
  }

  fun provideRatingService(service: OrderAheadService,
    appSettings: AppSettingsDataSource): RatingDataSource {
    return RatingRepositoryImpl(service, appSettings)
  }

  fun provideStoreService(service: OrderAheadService): StoreDataSource {
    return StoreRepositoryImpl(service)
  }

  fun provideSearchService(service: OrderAheadService,
    appSettings: AppSettingsDataSource): SearchDataSource {
    return SearchRepositoryImpl(service, appSettings)
  }

  fun provideCustomerService(service: OrderAheadService,
    appSettings: AppSettingsDataSource): CustomerDataSource {
    return CustomerRepository(service, appSettings)
  }

  fun provideUpcomingFeatureService(service: OrderAheadService): UpcomingFeatureDataSource {
    return UpcomingFeatureRepositoryImpl(service)
  }

  /**
   * Cart and variant sources depend only on settings and never receive the OrderAheadService.
   */
  fun provideCartDataSource(appSettings: AppSettingsDataSource) : CartDataSource {
    return CartRepository(appSettings)
  }

  fun provideVariantDataSource(appSettings: AppSettingsDataSource) : VariantDataSource {
    return VariantRepositoryImpl(appSettings)
  }
}
