/*
 * Use case that fills analytics events with store, guest, GUID and location data from the
 * settings, then sends them on the io scheduler once an auth token is obtained. A session is
 * identified by an id kept in the settings. startSession uses that id as the start event's
 * timestamp, and endSession sends an end event and then clears the id. If sending a start event
 * fails, that event is stored. Before the next non-start event goes out, ensureSession sends the
 * stored event, copies its session id, and clears it once that send succeeds.
 */
package app.usecase

import app.data.source.AnalyticsDataSource
import app.data.source.AppSettingsDataSource
import app.data.source.StreamDataSource
import app.domain.scheduler.SchedulerProvider
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.MLAnalyticEvent
import com.taltelin.orderahead.domain.models.Product
import io.reactivex.CompletableObserver
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import java.util.concurrent.Callable

class SessionAnalyticsTracker(
  private val analyticsEventsDataSource: AnalyticsDataSource,
  private val schedulerProvider: SchedulerProvider,
  private val authorizationDataSource: StreamDataSource,
  private val appSettings: AppSettingsDataSource
) : UseCase<SessionAnalyticsTracker.EventWrapper, Unit>() {

  /**
   * The session id is kept in the settings. When none is stored, the current time in milliseconds,
   * as decimal text, becomes the id, and later calls reuse it.
   */
  private fun getOrCreateSessionId(): String {
    var sessionId = appSettings.sessionId
    if(sessionId == null) {
      sessionId = System.currentTimeMillis().toString()
      appSettings.setSessionId(sessionId)
    }
    return sessionId
  }

  override fun execute(argument: EventWrapper?) {
    // A null wrapper throws here.
    val event = argument!!.mlAnalyticEvent
      // Store fields are written only when a store is selected. Otherwise the event keeps whatever
      // it already holds.
      if ( appSettings.isStoreSelected) {
          val store = appSettings.store
          event.storeNo = store.number.toString()
          event.divisionCode = store.divisionCode
      }
    // isLoginUser is the inverse of the guest flag.
    event.isLoginUser = !appSettings.isGuest
      val guid = appSettings.getGuid()
      if (guid != null) {
          event.guid = guid
      }
      val address = appSettings.locationAddress
    if (address != null) {
        event.latitude = address.latitude
        event.longitude = address.longitude
        event.city = address.city
        event.country = address.country
    }

    // The token source is chosen while holding the lock on this. An empty authToken means the
    // token is the second element of a pair from getAuthTokens. Otherwise authToken itself is
    // used.
    val authorizationSingle = synchronized(this) {
        when {
            appSettings.authToken.isEmpty() -> authorizationDataSource
                .getAuthTokens()
              .map(TokenExtractor)
            else -> Single.just(appSettings.authToken)
        }
    }

    // The chain runs token, then ensureSession (which may replay a stored event), then tracking of
    // this event. The Disposable is ignored, so the send cannot be cancelled.
    return authorizationSingle
      .flatMap { ensureSession(event,it) }
      .flatMap { authToken -> analyticsEventsDataSource.track(event).toSingle(SessionIdCallable(authToken)) }
      .ignoreElement()
      .subscribeOn(schedulerProvider.io())
      .subscribe(object : CompletableObserver {
        override fun onComplete() {}
        override fun onSubscribe(d: Disposable) {}
        override fun onError(error: Throwable) {
          // Only a failed start event is kept for replay. Any other failed event is dropped.
          if (event.name == MLAnalyticEvent.EVENT_START_SESSION) {
            appSettings.setLastMlEvent(event)
          }
        }
      })
  }

  private fun ensureSession(
    event: MLAnalyticEvent,
    authToken: String
  ): Single<String> {
    // A start event throws away any stored event, so a new session never replays the previous one.
    if (event.name == MLAnalyticEvent.EVENT_START_SESSION) {
      appSettings.setLastMlEvent(null)
    }
    val prevEvent = appSettings.lastMlEvent
    if (prevEvent != null) {
      // The current event and the settings both take the stored event's id. If the stored id is
      // "1000" and the current one is "2000", the event is sent with "1000" and the settings hold
      // "1000".
      event.sessionId = prevEvent.sessionId
      appSettings.setSessionId(prevEvent.sessionId)
      // If this replay fails, the whole chain fails: the current event is not tracked and the
      // stored event stays for the next attempt.
      return analyticsEventsDataSource.track(prevEvent).toSingle(Callable {
        appSettings.setLastMlEvent(null)
        authToken
      }
      )
    } else {
      return Single.just(authToken)
    }
  }

  fun endSession() {
    // execute only subscribes, so the id is cleared before the end event's send finishes. The end
    // event already holds the id from createEvent.
    execute(EventWrapper(createEvent(MLAnalyticEvent.EVENT_END_SESSION)))
      appSettings.clearSessionId()
  }

  fun startSession() {
    val startSessionEvent = createEvent(MLAnalyticEvent.EVENT_START_SESSION)
    // The timestamp is the session id read as a number, so an id of "12345" gives 12345. An id
    // that is not decimal text makes toLong throw.
    startSessionEvent.timestamp = startSessionEvent.sessionId.toLong()
    execute(EventWrapper(startSessionEvent))
  }

  /**
   * Creates and stores a session id when none exists, so the first event of a session fixes its
   * id.
   */
  fun createEvent(eventName: String): MLAnalyticEvent {
    val deviceInfo = appSettings.deviceInfo
    return MLAnalyticEvent(
      sessionId = getOrCreateSessionId(),
      deviceId = deviceInfo.deviceId,
      name = eventName,
      timestamp = System.currentTimeMillis()
    )
  }



  class EventWrapper(val mlAnalyticEvent: MLAnalyticEvent)

  fun toAnalyticsProduct(
    product: Product,
    isFreshDealProduct: Boolean = false,
    isRecommendedItem: Boolean = false
  ): MLAnalyticEvent.Product {
    return MLAnalyticEvent.Product(
      name = product.name,
      upc = product.upc,
      price = product.price,
      salePrice = if (product.isSpecialPriceAvailable) product.specialPrice else null,
      categoryId = product.category.id,
      departmentId = product.department?.id,
      departmentGroupId = product.department?.departmentGroup?.id,
      isFreshDealProduct = isFreshDealProduct,
      isRecommendedItem = isRecommendedItem
    )
  }

  fun cartProductToAnalyticsProduct(
    cartProduct: CartProduct,
    isFreshDealProduct: Boolean = false,
    isRecommendedItem: Boolean = false
  ): MLAnalyticEvent.Product {
    return MLAnalyticEvent.Product(
      name = cartProduct.name,
      upc = cartProduct.upc,
      price = cartProduct.price,
      salePrice = if (cartProduct.isSpecialPriceAvailable) cartProduct.specialPrice else null,
      categoryId = cartProduct.category.id,
      departmentId = cartProduct.department?.id,
      departmentGroupId = cartProduct.department?.departmentGroup?.id,
      isFreshDealProduct = isFreshDealProduct,
      isRecommendedItem = isRecommendedItem,
      variantGroupName = cartProduct.variant?.variantGroup?.name,
      variantId = cartProduct.variant?.id
    )
  }

  private object TokenExtractor : Function<Pair<String, String>, String> {
    /**
     * Keeps only the second value of the token pair.
     */
    override fun apply(pair: Pair<String, String>) = pair.second
  }

  private class SessionIdCallable(private val value: String) : Callable<String> {
    override fun call() = value
  }
}
