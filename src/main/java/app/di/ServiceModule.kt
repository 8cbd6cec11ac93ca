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

/**
 * Builds data-source implementations from the API service and app settings. Each provider
 * constructs a new instance on every call, so sharing one instance is left to whoever calls these.
 */
class ServiceModule() {

  /**
   * The settings store is the only provider here that needs a Context. Providers taking
   * appSettings read through the interface returned here.
   */
  fun provideAppSettings(context: Context): AppSettingsDataSource {
    return AppSettingsStore(context)
  }

  fun provideAnalyticsService(service: OrderAheadService): AnalyticsDataSource {
    return AnalyticsRepositoryImpl(service)
  }

  /**
   * The return type, not the method name, decides what this supplies: it provides the
   * StreamDataSource, backed by AuthRepository.
   */
  fun provideCartService(iService: OrderAheadService,
    appSettings: AppSettingsDataSource): StreamDataSource {
    return AuthRepository(iService, appSettings)
  }

  fun provideAuthService(service: OrderAheadService): DepartmentDataSource {
    return DepartmentRepository(service)
  }

  fun provideCheckoutService(service: OrderAheadService,
    appSettings: AppSettingsDataSource): OrderDataSource {
    return OrderRepository(service, appSettings)
  }

  fun provideCouponService(service: OrderAheadService): CouponDataSource {
    return GuidRepository(service)
  }

  fun provideOrderService(service: OrderAheadService,
    appSettings: AppSettingsDataSource): ProductDataSource {
    return ProductRepositoryImpl(service, appSettings)
  }

  fun provideUserService(service: OrderAheadService): OutageDataSource {
    return OutageRepository(service)
  }

  fun provideLocationService(service: OrderAheadService,
    appSettings: AppSettingsDataSource): RatingDataSource {
    return RatingRepositoryImpl(service, appSettings)
  }

  fun provideProfileService(iService: OrderAheadService): StoreDataSource {
    return StoreRepositoryImpl(iService)
  }

  fun provideSearchService(service: OrderAheadService,
    appSettings: AppSettingsDataSource): SearchDataSource {
    return SearchRepositoryImpl(service, appSettings)
  }

  /**
   * Supplies the CustomerDataSource, not a store source, as CustomerRepository with settings.
   */
  fun provideStoreService(service: OrderAheadService,
    appSettings: AppSettingsDataSource): CustomerDataSource {
    return CustomerRepository(service, appSettings)
  }

  fun provideRecipeService(service: OrderAheadService): UpcomingFeatureDataSource {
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
