package app.di

import android.content.Context
import app.api.orderahead.OrderAheadService
import app.domain.scheduler.SchedulerProvider
import app.data.source.AppSettingsDataSource
import app.data.source.ProductDataSource
import app.scheduler.AppSchedulers
import app.usecase.AnalyticsUseCase
import app.usecase.AuthorizeSessionUseCase
import app.usecase.CartUseCase
import app.usecase.CheckUpdateUseCase
import app.usecase.CreateGuidUseCase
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
 * The app's one AppComponent: builds the network stack from NetworkModule, the data sources from
 * ServiceModule, and one instance of each use case over them.
 */
class AppComponentImpl(context: Context, baseUrl: String) : AppComponent {

  private val network = NetworkModule(baseUrl, emptyArray(), false)
  private val services = ServiceModule()

  override val scheduler: SchedulerProvider = AppSchedulers.instance
  override val appSettings: AppSettingsDataSource = services.provideAppSettings(context.applicationContext)

  private val service: OrderAheadService = network.provideGson().let { gson ->
    val interceptors = network.provideInterceptors(network.provideHeaderInterceptor(appSettings),
        network.provideAuthInterceptor(appSettings, gson))
    network.provideApiService(network.createOkHttpClient(interceptors), gson, network.provideExceptionMapper())
  }

  private val analyticsSource = services.provideAnalyticsService(service)
  private val tokenSource = services.provideCartService(service, appSettings)
  private val departmentSource = services.provideAuthService(service)
  private val orderSource = services.provideCheckoutService(service, appSettings)
  private val guidSource = services.provideCouponService(service)
  private val outageSource = services.provideUserService(service)
  private val ratingSource = services.provideLocationService(service, appSettings)
  private val storeSource = services.provideProfileService(service)
  private val searchSource = services.provideSearchService(service, appSettings)
  private val customerSource = services.provideStoreService(service, appSettings)
  private val mivaNixSource = services.provideRecipeService(service)
  private val cartSource = services.provideCartDataSource(appSettings)
  private val variantSource = services.provideVariantDataSource(appSettings)
  private val createGuidUseCase = CreateGuidUseCase(appSettings, guidSource)

  override val imageManager: ProductDataSource = services.provideOrderService(service, appSettings)
  override val storeRepository = GetDepartmentsUseCase(departmentSource, appSettings)
  override val guidRepository = OutageUseCase(appSettings, outageSource)
  override val converterFactory = GetDateTimeSlotsUseCase(appSettings, orderSource)
  override val divisionRepository = VariantsUseCase(variantSource)
  override val storeDepartmentsRepository = GetStoreDepartmentsUseCase(storeRepository, storeSource, appSettings)
  // A fresh use case for each recent-orders screen: its paging state is per screen.
  override val userRepository get() = GetOrdersUseCase(appSettings, orderSource)
  override val profileRepository = CheckUpdateUseCase(appSettings, mivaNixSource)
  override val userRepository1 = SearchUseCase(appSettings, searchSource)
  override val userRepository2 = GetRatingStatusUseCase(ratingSource, appSettings)
  override val userRepository3 = GetProductsUseCase(imageManager, appSettings)
  override val userRepository4 = GetProductsByUpcsUseCase(appSettings, imageManager)
  override val userRepository5 = SignInUseCase(customerSource, appSettings)
  override val userRepository6 = AuthorizeSessionUseCase(appSettings, customerSource, tokenSource)
  override val notificationServiceHolder = SessionAnalyticsTracker(analyticsSource, scheduler, tokenSource, appSettings)
  override val userRepository7 = CartUseCase(cartSource)
  override val userRepository8 = SearchProductsUseCase(appSettings, imageManager)
  override val userRepository9 = GetOrderUseCase(orderSource, appSettings)
  override val userRepository10 = DivisionGuidUseCase(appSettings, createGuidUseCase, guidSource)
  override val userRepository11 = CustomerFetchUseCase(customerSource, appSettings)
  override val token = AnalyticsUseCase(analyticsSource, scheduler, appSettings)
  override val feedbackUseCase = FeedbackUseCase(storeSource, appSettings)
  override val getStoresByDivisionUseCase = GetStoresByDivisionUseCase(storeSource)
  override val loginUseCase = LoginUseCase(customerSource, appSettings)
  override val placeOrderUseCase = PlaceOrderUseCase(appSettings, userRepository7, notificationServiceHolder, token,
      createGuidUseCase, orderSource)
  override val rateAppUseCase = RateAppUseCase(ratingSource)
  override val rateOrderUseCase = RateOrderUseCase(ratingSource)
}
