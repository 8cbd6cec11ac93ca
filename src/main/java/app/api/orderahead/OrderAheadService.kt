/*
 * Declares the order-ahead HTTP API as a Retrofit interface. Retrofit builds the implementation at
 * runtime, and each method maps to one request whose path segments, query parameters, headers and
 * JSON or form bodies come from its arguments and annotations. Posts whose reply is not read
 * (analytics, feedback, ratings, push registration) return a Completable, and lookups and creates
 * return a Single of a response model. Nothing is sent until the returned Rx source is subscribed.
 * Some methods attach fixed marker headers such as SkipDivisionHeader, and others take the
 * Division header as an argument.
 */
package app.api.orderahead

import com.taltelin.orderahead.data.resmodels.AuthTokenRes
import com.taltelin.orderahead.data.resmodels.CreateGUIDRes
import com.taltelin.orderahead.data.resmodels.CreateOrderRes
import com.taltelin.orderahead.data.resmodels.DepartmentGroupsRes
import com.taltelin.orderahead.data.resmodels.DivisionsRes
import com.taltelin.orderahead.data.resmodels.FreshDealProductsRes
import com.taltelin.orderahead.data.resmodels.LastOrderRes
import com.taltelin.orderahead.data.resmodels.OrderRatingStatusRes
import com.taltelin.orderahead.data.resmodels.OutageServiceRes
import com.taltelin.orderahead.data.resmodels.ProductDetailRes
import com.taltelin.orderahead.data.resmodels.ProductsRes
import com.taltelin.orderahead.data.resmodels.ProfileRes
import com.taltelin.orderahead.data.resmodels.RecentOrdersRes
import com.taltelin.orderahead.data.resmodels.RelatedProductsRes
import com.taltelin.orderahead.data.resmodels.SaveGuidRes
import com.taltelin.orderahead.data.resmodels.SearchRes
import com.taltelin.orderahead.data.resmodels.SignInRes
import com.taltelin.orderahead.data.resmodels.StoreDetailRes
import com.taltelin.orderahead.data.resmodels.StoreListRes
import com.taltelin.orderahead.data.resmodels.TimeSlotsRes
import com.taltelin.orderahead.domain.models.AnalyticEvent
import com.taltelin.orderahead.domain.models.MLAnalyticEvent
import com.taltelin.orderahead.domain.models.UpcomingFeature
import com.taltelin.orderahead.domain.reqmodels.FeedBackReq
import com.taltelin.orderahead.domain.reqmodels.FirstAvailableTimeSlotRes
import com.taltelin.orderahead.domain.reqmodels.PlaceOrderReq
import com.taltelin.orderahead.domain.reqmodels.SendAppRateReq
import com.taltelin.orderahead.domain.reqmodels.SendOrderRateReq
import com.taltelin.orderahead.domain.reqmodels.TimeSlotsReq

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit resolves a path with a leading slash, such as /v1/ffo/analytics/track, from the host
 * root of the base URL and drops any path the base URL has. A path without one, such as
 * v1/divisions, is appended to the base URL's path, so the two forms reach the same place only
 * when the base URL has no path.
 */
interface OrderAheadService {

    /**
     * An empty companion that holds nothing itself, but gives extension members a target written
     * as OrderAheadService.Companion.
     */
    companion object

    /*
     * analytic events
     */
    @POST("/v1/ffo/analytics/track")
    fun trackAnalytics(@Body event: AnalyticEvent): Completable

    /*
     * ml analytics events
     */
    @POST("/v1/ffo/analytics-track")
    fun trackMlAnalytics(@Body event: MLAnalyticEvent): Completable

    /**
     * Api for sending app feedback
     */
    @Headers("notRequireEmailQueryParam: true")
    @POST("v1/ffo/feedback")
    fun sendFeedback(@Body feedback: FeedBackReq): Completable

    /**
     * A Completable ignores any response body and only signals completion or an error, with a
     * non-2xx status surfacing as an error.
     */
    @POST("/v1/ffo/appRating")
    fun sendAppRating(@Body sendAppRateReq: SendAppRateReq): Completable

    @POST("/v2/ffo/rating")
    fun sendOrderRating(@Body sendOrderRateReq: SendOrderRateReq): Completable

    @FormUrlEncoded
    @POST("/v1/ffo/pushNotifications/add_device")
    fun addPushDevice(@Field("DeviceId") deviceId: String,
                      @Field("Token") token: String,
                      @Field("Provider") provider: String,
                      @Field("AppName") appName: String): Completable

    /**
     * The Divisions argument is sent as a single query value, percent-encoded by Retrofit, and the
     * static header line is added to this request only.
     */
    @Headers("SkipDivisionHeader:true")
    @GET("v1/divisions")
    fun getDivisions(@Query("Divisions") divisions: String): Single<DivisionsRes>

    /**
     * Three getStores overloads call the same v1/stores/search endpoint and differ only in their
     * query set: page alone here, then coordinates, then address. getStores("X", page = 2)
     * resolves to this one and sends header Division: X with ?Page=2&Limit=20.
     */
    @GET("v1/stores/search")
    fun getStores(@Header("Division") division: String,
                  @Query("Page") page: Int,
                  @Query("Limit") limit: Int = 20): Single<StoreListRes>

    /**
     * Retrofit skips null query values, so a null isTest leaves IsTest out of the URL. For store
     * 123 this sends POST v4/ffo/stores/123/orders?includePriceVaries=true.
     */
    @POST("v4/ffo/stores/{storeNumber}/orders")
    fun createOrder(@Path("storeNumber") storeNumber: String,
                    @Body request: PlaceOrderReq,
                    @Query("includePriceVaries") includePriceVaries: Boolean = true,
                    @Query("IsTest") isTest: Boolean? = null): Single<CreateOrderRes>

    /**
     * The same TimeSlotsReq body type is used by getFirstAvailableTimeSlot, with the store placed
     * in the path as storeId.
     */
    @POST("v2/ffo/stores/{storeId}/departments/timeslots")
    fun getTimeSlots(@Path("storeId") storeId: String,
                     @Body request: TimeSlotsReq): Single<TimeSlotsRes>

    @GET("v1/ffo/stores/{storeNumber}/orders/{orderId}")
    fun getLastOrder(@Path("storeNumber") storeNumber: String,
                     @Path("orderId") orderId: String): Single<LastOrderRes>

    /**
     * ItemPage has no default, so every caller picks the page, while includePriceVaries defaults
     * to true.
     */
    @GET("/v2/ffo/stores/{storeNumber}/recent-order-items")
    fun getRecentOrderItems(@Path("storeNumber") storeNumber: String,
                            @Query("GUID") guid: String,
                            @Query("ItemPage") itemPage: Int,
                            @Query("includePriceVaries") includePriceVaries: Boolean = true): Single<RecentOrdersRes>


    /**
     * Division is passed explicitly as a header, and SkipDivisionHeader is also set. sectionNames
     * fills one path segment, so Retrofit percent-encodes any slash in it instead of adding
     * segments.
     */
    @Headers("SkipDivisionHeader:true")
    @GET("v2/ffo/stores/{storeNumber}/sections/{sectionNames}/departmentGroups")
    fun getDepartmentGroups(@Path("storeNumber") storeNumber: String,
                            @Path("sectionNames") sectionNames: String,
                            @Header("Division") division: String): Single<DepartmentGroupsRes>

    /**
     * The password-grant credentials go in a form body. grant_type is supplied by the caller
     * rather than fixed here, and both skip marker headers are attached.
     */
    @FormUrlEncoded
    @POST("v2/oauth/token")
    @Headers("SkipAccessTokenHeader: true", "SkipDivisionHeader:true")
    fun getAuthToken(@Field("username") username: String,
                     @Field("password") password: String,
                     @Field("client_id") clientId: String,
                     @Field("client_secret") clientSecret: String,
                     @Field("grant_type") grantType: String,
                     @Field("DeviceId") deviceId: String): Single<AuthTokenRes>

    /**
     * Arguments 12, 3, 45 and 678 give
     * /v1/ffo/stores/12/departments/3/categories/45/products/678?includePriceVaries=true, resolved
     * from the host root.
     */
    @GET("/v1/ffo/stores/{storeNumber}/departments/{departmentId}/categories/{categoryId}/products/{productId}")
    fun getProductDetail(@Path("storeNumber") storeNumber: String,
                         @Path("departmentId") departmentId: String,
                         @Path("categoryId") categoryId: String,
                         @Path("productId") productId: String,
                         @Query("includePriceVaries") includePriceVaries: Boolean = true): Single<ProductDetailRes>


    /**
     * NonKpsStore has a default but comes before the required page, so Kotlin callers that leave
     * it out must name page.
     */
    @GET("v1/stores/search")
    fun getStores(@Header("Division") division: String,
                  @Query("Latitude") latitude: String,
                  @Query("Longitude") longitude: String,
                  @Query("NonKpsStore") nonKpsStore: Boolean = true,
                  @Query("Page") page: Int,
                  @Query("Limit") limit: Int = 20): Single<StoreListRes>

    /**
     * The search text is percent-encoded into the Search query on the store's own URL.
     */
    @GET("/v1/ffo/stores/{storeNumber}")
    fun search(@Path("storeNumber") storeNumber: String,
               @Query("Search") search: String,
               @Query("includePriceVaries") includePriceVaries: Boolean = true): Single<SearchRes>

    @GET("v1/stores/search")
    fun getStores(@Header("Division") division: String,
                  @Query("Address") address: String,
                  @Query("NonKpsStore") nonKpsStore: Boolean = true,
                  @Query("Page") page: Int,
                  @Query("Limit") limit: Int = 20): Single<StoreListRes>

    @GET("v1/ffo/stores/{storeNumber}/promo-products")
    fun getFreshDealProducts(@Path("storeNumber") storeNumber: String,
                             @Query("includePriceVaries") includePriceVaries: Boolean = true): Single<FreshDealProductsRes>

    /**
     * Ids is a single string, so a caller with several ids joins them before the call. Because
     * isSimilarItems has a default and ids does not, callers that omit the flag must name ids.
     */
    @GET("/v1/ffo/stores/{storeNumber}/getRecommendations")
    fun getRelatedProducts(@Path("storeNumber") storeNumber: String,
                           @Query("IsSimillarItems") isSimilarItems: Boolean = true,
                           @Query("Ids") ids: String): Single<RelatedProductsRes>

    /**
     * Takes no arguments, so every call sends the same GET.
     */
    @GET("v1/ffo/check_outage")
    fun getOutageStatus(): Single<OutageServiceRes>

    @GET("/v1/ffo/rating/status")
    fun getOrderRatingStatus(@Query("GUID") guid: String): Single<OrderRatingStatusRes>

    /**
     * Uses the same TimeSlotsReq body as getTimeSlots but a different endpoint and response type.
     */
    @POST("v1/ffo/stores/{storeId}/departments/first-available-date")
    fun getFirstAvailableTimeSlot(@Path("storeId") storeId: String,
                                  @Body request: TimeSlotsReq): Single<FirstAvailableTimeSlotRes>


    @FormUrlEncoded
    @POST("v1/ffo/customers/create_guid")
    fun createGuid(@Field("Email") Email: String,
            @Field("DeviceId") DeviceId: String): Single<CreateGUIDRes>


    /**
     * Division travels as a header argument alongside the SkipDivisionHeader marker, while Email
     * and CID go in the form body.
     */
    @FormUrlEncoded
    @POST("/v1/ffo/customers/save_guid")
    @Headers("SkipDivisionHeader:true")
    fun saveGuid(@Header("Division") Division: String,
                 @Field("Email") Email: String,
                 @Field("CID") CID: String): Single<SaveGuidRes>


    /**
     * Divisions goes in the URL query, while the credentials are form data. Retrofit skips null
     * form fields, so a call with null DivisionId and GUID sends only username, password and
     * DeviceId.
     */
    @POST("/v3/oauth/get-token")
    @Headers("SkipDivisionHeader:true")
    @FormUrlEncoded
    fun signIn(@Query("Divisions") Division: String,
               @Field("username") username: String,
               @Field("password") password: String,
               @Field("DeviceId") DeviceId: String,
               @Field("DivisionId") DivisionId: String?,
               @Field("GUID") GUID: String?): Single<SignInRes>

    @GET("v1/ffo/stores/{storeNumber}/departments/{departmentId}/products")
    fun getProducts(@Path("storeNumber") storeNumber: String,
                    @Path("departmentId") departmentId: String,
                    @Query("includePriceVaries") includePriceVaries: Boolean = true): Single<ProductsRes>

    /**
     * Sends the refresh_token as a form field to the host-root path, with the division marker
     * header set.
     */
    @POST("/v1/oauth/getProfile")
    @Headers("SkipDivisionHeader:true")
    @FormUrlEncoded
    fun getProfile(@Field("refresh_token") refresh_token: String): Single<ProfileRes>

    /**
     * osType defaults to Android, so appVersion A requests
     * /v2/features?AppVersion=A&OsType=Android.
     */
    @GET("/v2/features")
    fun getUpcomingFeature(@Query("AppVersion") appVersion: String,
                           @Query("OsType") osType: String = "Android"): Single<UpcomingFeature>

    /**
     * The store number is the only input, and it fills the relative path with no query string.
     */
    @GET("v1/stores/{storeNumber}")
    fun getStoreDetail(@Path("storeNumber") storeNumber: String): Single<StoreDetailRes>
}
