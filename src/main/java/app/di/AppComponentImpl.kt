/*
 * Builds the app graph by hand. Kotlin runs these property initializers top to bottom when the
 * object is created, so everything except getOrdersUseCase is made eagerly and once, and each line
 * may use only what is declared above it. appSettings feeds the interceptors, the single
 * OrderAheadService feeds every remote data source, and the use cases are built over those
 * sources, getting the same instances wherever a type appears twice.
 */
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

  /**
   * Both modules are used as plain factories: each provide method is called once in this class and
   * its result kept in a field.
   */
  private val network = NetworkModule(baseUrl, emptyArray(), false)
  private val services = ServiceModule()

  /**
   * One shared scheduler, also handed to the two analytics use cases below.
   */
  override val scheduler: SchedulerProvider = AppSchedulers.instance
  /**
   * Declared before service because both interceptors read it; only the application context is
   * passed on, not the one given to the constructor.
   */
  override val appSettings: AppSettingsDataSource = services.provideAppSettings(context.applicationContext)

  /**
   * One Gson instance is shared by the auth interceptor and provideApiService.
   */
  private val service: OrderAheadService = network.provideGson().let { gson ->
    val interceptors = network.provideInterceptors(network.provideHeaderInterceptor(appSettings),
        network.provideAuthInterceptor(appSettings, gson))
    network.provideApiService(network.createOkHttpClient(interceptors), gson, network.provideExceptionMapper())
  }

  /**
   * Every remote source below wraps this same service and so shares one HTTP client and
   * interceptor chain.
   */
  private val analyticsSource = services.provideAnalyticsService(service)
  private val tokenSource = services.provideTokenService(service, appSettings)
  private val departmentSource = services.provideDepartmentService(service)
  private val orderSource = services.provideOrderService(service, appSettings)
  private val guidSource = services.provideGuidService(service)
  private val outageSource = services.provideOutageService(service)
  private val ratingSource = services.provideRatingService(service, appSettings)
  private val storeSource = services.provideStoreService(service)
  private val searchSource = services.provideSearchService(service, appSettings)
  private val customerSource = services.provideCustomerService(service, appSettings)
  private val upcomingFeatureSource = services.provideUpcomingFeatureService(service)
  /**
   * The cart and variant sources are built from appSettings alone, with no service.
   */
  private val cartSource = services.provideCartDataSource(appSettings)
  private val variantSource = services.provideVariantDataSource(appSettings)
  /**
   * Private and built once, so divisionGuidUseCase and placeOrderUseCase share the same instance.
   */
  private val createGuidUseCase = CreateGuidUseCase(appSettings, guidSource)

  /**
   * Exposed and shared by getProductsUseCase, getProductsByUpcsUseCase and searchProductsUseCase.
   */
  override val productDataSource: ProductDataSource = services.provideProductService(service, appSettings)
  override val getDepartmentsUseCase = GetDepartmentsUseCase(departmentSource, appSettings)
  override val outageUseCase = OutageUseCase(appSettings, outageSource)
  override val getDateTimeSlotsUseCase = GetDateTimeSlotsUseCase(appSettings, orderSource)
  override val variantsUseCase = VariantsUseCase(variantSource)
  /**
   * Takes the getDepartmentsUseCase built just above, so it must stay below that line.
   */
  override val getStoreDepartmentsUseCase = GetStoreDepartmentsUseCase(getDepartmentsUseCase, storeSource, appSettings)
  // A fresh use case for each recent-orders screen: its paging state is per screen.
  override val getOrdersUseCase get() = GetOrdersUseCase(appSettings, orderSource)
  override val checkUpdateUseCase = CheckUpdateUseCase(appSettings, upcomingFeatureSource)
  override val searchUseCase = SearchUseCase(appSettings, searchSource)
  override val getRatingStatusUseCase = GetRatingStatusUseCase(ratingSource, appSettings)
  override val getProductsUseCase = GetProductsUseCase(productDataSource, appSettings)
  override val getProductsByUpcsUseCase = GetProductsByUpcsUseCase(appSettings, productDataSource)
  override val signInUseCase = SignInUseCase(customerSource, appSettings)
  override val authorizeSessionUseCase = AuthorizeSessionUseCase(appSettings, customerSource, tokenSource)
  override val sessionAnalyticsTracker = SessionAnalyticsTracker(analyticsSource, scheduler, tokenSource, appSettings)
  /**
   * The same cartUseCase is passed to placeOrderUseCase, so order placement and the screens work
   * on one instance.
   */
  override val cartUseCase = CartUseCase(cartSource)
  override val searchProductsUseCase = SearchProductsUseCase(appSettings, productDataSource)
  override val getOrderUseCase = GetOrderUseCase(orderSource, appSettings)
  override val divisionGuidUseCase = DivisionGuidUseCase(appSettings, createGuidUseCase, guidSource)
  override val customerFetchUseCase = CustomerFetchUseCase(customerSource, appSettings)
  override val analyticsUseCase = AnalyticsUseCase(analyticsSource, scheduler, appSettings)
  override val feedbackUseCase = FeedbackUseCase(storeSource, appSettings)
  override val getStoresByDivisionUseCase = GetStoresByDivisionUseCase(storeSource)
  override val loginUseCase = LoginUseCase(customerSource, appSettings)
  /**
   * Every collaborator here is declared above, so this line must stay below them all; it gets the
   * same cart, tracker, analytics and guid instances that are exposed above.
   */
  override val placeOrderUseCase = PlaceOrderUseCase(appSettings, cartUseCase, sessionAnalyticsTracker, analyticsUseCase,
      createGuidUseCase, orderSource)
  /**
   * Both rating use cases share ratingSource with getRatingStatusUseCase.
   */
  override val rateAppUseCase = RateAppUseCase(ratingSource)
  override val rateOrderUseCase = RateOrderUseCase(ratingSource)
}
