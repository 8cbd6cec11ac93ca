/*
 * Holds the rating form's state, checks it and sends it to the server. The fragment calls
 * setOrderSequence after start, then forwards star, reason and comment events. These change the
 * shared AppReason array and the comment, and tell the view which parts to show, clear or redraw.
 * submitRating validates the form, builds a SendAppRateReq and runs RateAppUseCase on the io
 * scheduler, handling the result on the main thread. On success it logs analytics events and
 * closes the order confirmation.
 */
package app.rating.ui

import android.os.Build
import android.text.TextUtils
import app.base.presenter.BasePresenter
import app.domain.scheduler.SchedulerProvider
import app.data.source.AppSettingsDataSource
import app.usecase.AnalyticsUseCase
import app.usecase.RateAppUseCase
import app.analytics.session.error.AnalyticsException
import com.taltelin.orderahead.domain.reqmodels.SendAppRateReq
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class RatingPresenter @Inject constructor(
  private val view: RatingView,
  private val sendAppRatingUseCase: RateAppUseCase,
  private val sendAnalyticsEventUseCase: AnalyticsUseCase,
  private val schedulerProvider: SchedulerProvider,
  private val appSettings: AppSettingsDataSource
) : BasePresenter<RatingView>(view) {
  /**
   * Stays 0 until setOrderSequence is called, and is sent as is in the request and the analytics.
   */
  private var orderSequence: Int = 0
  private var additionalComment: String = ""

  fun start() {

  }

  /**
   * Order matters: several methods treat the last entry as Other by its index, and apiFieldValue
   * keys the request map. selected is changed in place on objects the adapter also shows.
   */
  private val reasons = arrayOf(
      AppReason("Hard to navigate", "AppReason1", false),
      AppReason("Pick-up times", "AppReason2", false),
      AppReason("Product selection", "AppReason3", false),
      AppReason("Got an error message", "AppReason4", false),
      AppReason("App was slow", "AppReason5", false),
      AppReason("Other", "AppReason6", false)
  )

  /**
   * Returns the array itself, not a copy, so callers see later selection changes.
   */
  fun getAppReasons(): Array<AppReason> {
    return reasons
  }

  fun submitRating(rating: Int) {
    if (validateRating(rating)) {
      sendRating(buildRequest(rating))
    }
  }

  fun setOrderSequence(orderSequence: Int) {
    this.orderSequence = orderSequence
  }

  /**
   * Example: 3 stars shows the reason views and keeps the selections; 5 stars clears every
   * selection, hides the views and resets the form.
   */
  fun onRatingSelected(rating: Int) {
    if (rating < 5) {
      view.showReasonViews()
    } else {
      clearReasonSelections()
      view.hideReasonViews()
      view.resetForm()
    }
  }

  /**
   * position is the adapter position, which matches the array index because the adapter list was
   * built from this array in order. Only the last reason does more: deselecting it clears the
   * comment, and selecting it moves focus to the comment box.
   */
  fun onReasonToggled(position: Int) {
    reasons.get(position).selected = !reasons.get(position).selected
    if (position == reasons.size - 1) {
      if (!reasons.get(position).selected) {
        view.clearComment()
      } else {
        view.requestCommentFocus()
      }
    }
  }

  fun setAdditionalComment(additionComment: String) {
    this.additionalComment = additionComment
    // the last reason ("Other") stays selected exactly while a comment is entered
    if (reasons.get(reasons.size - 1).selected != !TextUtils.isEmpty(additionComment)) {
      reasons.get(reasons.size - 1).selected = !TextUtils.isEmpty(additionComment)
      // Redraws only when the state flips: typing "a" into an empty box selects Other once, and
      // typing "ab" after it changes nothing.
      view.refreshLastReason()
    }
  }

  /**
   * Checks in order and stops at the first failure. Example: 0 stars gives the rate error; 3 stars
   * with no reason gives the feedback error; 3 stars with Other selected and an empty comment
   * gives the comment error; 5 stars passes whatever is selected.
   */
  private fun validateRating(rating: Int): Boolean {
    return if (rating == 0) {
      view.showRateRequiredError()
      false
    } else if (rating < 5 && !hasSelectedReason()) {
      view.showFeedbackRequiredError()
      false
    } else if (rating < 5 && reasons[reasons.size - 1].selected && TextUtils.isEmpty(additionalComment)) {
      view.showCommentRequiredError()
      false
    } else {
      true
    }
  }

  private fun hasSelectedReason(): Boolean {
    return reasons
        .any { reason -> reason.selected }
  }

  /**
   * Every reason is included, selected or not, so the map always has six entries, for example
   * AppReason1 to false.
   */
  private fun buildReasonMap(): Map<String, Boolean> {
    val reasonMap = hashMapOf<String, Boolean>()
    for (i in reasons.indices) {
      reasonMap[reasons[i].apiFieldValue] = reasons[i].selected
    }

    return reasonMap
  }

  private fun buildRequest(rating: Int): SendAppRateReq {
    val request = SendAppRateReq()
    // The !! throws if no GUID is stored.
    request.GUID = appSettings.getGuid()!!
    request.deviceModel = appSettings.getDeviceInfo().model
    request.deviceType = "Android"
    // This is the API level number, not the release name.
    request.oSVersion = Build.VERSION.SDK_INT.toString()
    request.appVersion = appSettings.getAppVersionName()
    request.appRating = rating
    request.appReason = buildReasonMap()
    request.appRatingReason = additionalComment
    request.orderSequence = orderSequence
    return request
  }

  private fun sendRating(request: SendAppRateReq) {
    // The loading state is set before the call and cleared in both onComplete and onError.
    view.showLoading()
    sendAppRatingUseCase.execute(request)
        .subscribeOn(schedulerProvider.io())
        .observeOn(schedulerProvider.mainThread())
        .subscribe(object : CompletableObserver {
          // Analytics are sent from the request that was submitted, before the screen closes.
          override fun onComplete() {
            trackStarRating(request)
            trackSelectedReasons(request)
            view.hideLoading()
            view.closeOrderConfirmation()
          }

          // Only an AnalyticsException gives feedback. NETWORK shows nothing, REST_API shows the
          // message or returns without a dialog when it is null, and other kinds show the generic
          // error; any other exception type shows nothing.
          override fun onError(error: Throwable) {
            view.hideLoading()
            if (error is AnalyticsException) {
              when (error.kind) {
                AnalyticsException.ErrorKind.UNEXPECTED -> view.onError()
                AnalyticsException.ErrorKind.NETWORK   -> Unit
                AnalyticsException.ErrorKind.REST_API   -> view.showMessageDialog(
                    error.error?.message ?: return)
                else                                    -> view.onError()
              }
            }
          }

          override fun onSubscribe(disposable: Disposable) {
            // Registers the subscription with the base presenter.
            addDisposable(disposable)
          }
        })
  }

  private fun clearReasonSelections() {
    val iterator = reasons.iterator()
    while (iterator.hasNext()) {
      iterator.next().selected = false
    }
  }

  /**
   * Sends one event per successful submit, with the store number, order sequence and rating as
   * strings.
   */
  private fun trackStarRating(request: SendAppRateReq) {
    val storeMap = hashMapOf<String, String>()
    storeMap["Store Number"] = appSettings.getStore().number.toString()
    storeMap["Order Sequence"] = request.orderSequence.toString()
    storeMap["App Rating"] = request.appRating.toString()
    val params = AnalyticsUseCase.AnalyticEventParams("Post Application Star Rating", storeMap)
    sendAnalyticsEventUseCase.execute(params)
  }

  /**
   * Sends one event per selected reason, named by its display text; the local list shadows the
   * field. The comment is attached only to Other, and only when it is not empty.
   */
  private fun trackSelectedReasons(request: SendAppRateReq) {
    val reasons = reasons.filter { it.selected }
    for (reason in reasons) {
      val reasonMap = hashMapOf<String, String>()
      reasonMap["App Rating"] = request.appRating.toString()
      if (request.appRatingReason.isNotEmpty() && reason.displayText == "Other") {
        reasonMap["Rating Reason"] = request.appRatingReason
      }
      sendAnalyticsEventUseCase.execute(AnalyticsUseCase.AnalyticEventParams(reason.displayText, reasonMap))
    }
  }

  /**
   * selected is mutable and shared with ReasonAdapter, which styles each item by it.
   */
  class AppReason(val displayText: String, val apiFieldValue: String, var selected: Boolean)
}
