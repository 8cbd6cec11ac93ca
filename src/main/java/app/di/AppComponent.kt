/*
 * Declares, as read-only properties, the shared objects that screens and presenters obtain instead
 * of building them: a scheduler provider, two data-layer sources and many use cases. The interface
 * holds no logic and fixes no creation order. Whether a property returns one shared instance or a
 * new object on each read depends on the implementing class. The settings and product sources are
 * exposed directly, so callers can reach those data sources without going through a use case.
 */
package app.di

import app.domain.scheduler.SchedulerProvider
import app.data.source.AppSettingsDataSource
import app.data.source.ProductDataSource
import app.usecase.AnalyticsUseCase
import app.usecase.AuthorizeSessionUseCase
import app.usecase.CartUseCase
import app.usecase.CheckUpdateUseCase
import app.usecase.CustomerFetchUseCase
import app.usecase.DivisionGuidUseCase
import app.usecase.FeedbackUseCase
import app.usecase.GetDateTimeSlotsUseCase
import app.usecase.GetDepartmentsUseCase
import app.usecase.GetOrderUseCase
import app.usecase.GetOrdersUseCase
import app.usecase.GetProductsByUpcsUseCase
import app.usecase.GetProductsUseCase
import app.usecase.SearchProductsUseCase
import app.usecase.GetRatingStatusUseCase
import app.usecase.GetStoreDepartmentsUseCase
import app.usecase.GetStoresByDivisionUseCase
import app.usecase.LoginUseCase
import app.usecase.OutageUseCase
import app.usecase.PlaceOrderUseCase
import app.usecase.RateAppUseCase
import app.usecase.RateOrderUseCase
import app.usecase.SearchUseCase
import app.usecase.SessionAnalyticsTracker
import app.usecase.SignInUseCase
import app.usecase.VariantsUseCase

/**
 * Exposes the app's shared dependencies to callers.
 */
interface AppComponent {

  /**
   * Threading source kept apart from the use cases; AppEnvironment carries a value of the same
   * type next to the Context.
   */
  val scheduler: SchedulerProvider

  val getDepartmentsUseCase: GetDepartmentsUseCase
  val outageUseCase: OutageUseCase
  /**
   * Same type that ServiceModule.provideProductService returns, built there from the API service
   * and the settings store.
   */
  val productDataSource: ProductDataSource
  /**
   * Same type that ServiceModule.provideAppSettings returns; NetworkModule's header and auth
   * interceptors and several repositories also take it as input.
   */
  val appSettings: AppSettingsDataSource
  val getDateTimeSlotsUseCase: GetDateTimeSlotsUseCase
  val variantsUseCase: VariantsUseCase
  val getStoreDepartmentsUseCase: GetStoreDepartmentsUseCase
  val getOrdersUseCase: GetOrdersUseCase
  val checkUpdateUseCase: CheckUpdateUseCase
  val searchUseCase: SearchUseCase
  val getRatingStatusUseCase: GetRatingStatusUseCase
  val getProductsUseCase: GetProductsUseCase
  val getProductsByUpcsUseCase: GetProductsByUpcsUseCase
  val signInUseCase: SignInUseCase
  val authorizeSessionUseCase: AuthorizeSessionUseCase
  /**
   * Exposed beside the use cases under a tracker name, but it sits in the same use-case package.
   */
  val sessionAnalyticsTracker: SessionAnalyticsTracker
  val cartUseCase: CartUseCase
  val searchProductsUseCase: SearchProductsUseCase
  val getOrderUseCase: GetOrderUseCase
  val divisionGuidUseCase: DivisionGuidUseCase
  val customerFetchUseCase: CustomerFetchUseCase
  val analyticsUseCase: AnalyticsUseCase
  val feedbackUseCase: FeedbackUseCase
  val getStoresByDivisionUseCase: GetStoresByDivisionUseCase
  val loginUseCase: LoginUseCase
  val placeOrderUseCase: PlaceOrderUseCase
  val rateAppUseCase: RateAppUseCase
  val rateOrderUseCase: RateOrderUseCase

}
