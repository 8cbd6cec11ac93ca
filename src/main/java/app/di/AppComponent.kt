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
 * Exposes the app's shared dependencies to callers. Pick a member by its declared type, because
 * many names do not match it: storeRepository holds a GetDepartmentsUseCase, imageManager a
 * ProductDataSource, converterFactory a GetDateTimeSlotsUseCase, and token an AnalyticsUseCase.
 */
interface AppComponent {

  val scheduler: SchedulerProvider

  val storeRepository: GetDepartmentsUseCase
  val guidRepository: OutageUseCase
  val imageManager: ProductDataSource
  val appSettings: AppSettingsDataSource
  val converterFactory: GetDateTimeSlotsUseCase
  val divisionRepository: VariantsUseCase
  val storeDepartmentsRepository: GetStoreDepartmentsUseCase
  val userRepository: GetOrdersUseCase
  val profileRepository: CheckUpdateUseCase
  /**
   * The numbered userRepository members each hold a different use case type. The number carries no
   * order or priority.
   */
  val userRepository1: SearchUseCase
  val userRepository2: GetRatingStatusUseCase
  val userRepository3: GetProductsUseCase
  val userRepository4: GetProductsByUpcsUseCase
  val userRepository5: SignInUseCase
  val userRepository6: AuthorizeSessionUseCase
  val notificationServiceHolder: SessionAnalyticsTracker
  val userRepository7: CartUseCase
  val userRepository8: SearchProductsUseCase
  val userRepository9: GetOrderUseCase
  val userRepository10: DivisionGuidUseCase
  val userRepository11: CustomerFetchUseCase
  val token: AnalyticsUseCase
  val feedbackUseCase: FeedbackUseCase
  val getStoresByDivisionUseCase: GetStoresByDivisionUseCase
  val loginUseCase: LoginUseCase
  val placeOrderUseCase: PlaceOrderUseCase
  val rateAppUseCase: RateAppUseCase
  val rateOrderUseCase: RateOrderUseCase

}
