/*
 * Drives pickup order rating. It keeps eight fixed reasons with mutable selection, validates a
 * star rating against those reasons and the comment, and sends one of three requests (rating,
 * skip, never ask) through RateOrderUseCase, with work on the io scheduler and results on the main
 * thread. On success it removes the order from the stored orders in appSettings. If the order was
 * found there, it logs analytics, and then it asks the view to return the result. setOrder must
 * run before any send, since removeRecentOrder reads orderId.
 */
package app.ui.orderrating.pickup

import android.os.Build
import app.base.presenter.BasePresenter
import app.data.source.AppSettingsDataSource
import app.domain.scheduler.SchedulerProvider
import app.usecase.AnalyticsUseCase
import app.usecase.RateOrderUseCase
import app.analytics.session.error.AnalyticsException
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.domain.reqmodels.SendOrderRateReq
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class PickupRatingPresenter @Inject constructor(view: PickupRatingView,
                            private val sendOrderRatingUseCase: RateOrderUseCase,
                            private val schedulerProvider: SchedulerProvider,
                            private val sendAnalyticsEventUseCase: AnalyticsUseCase,
                            private val appSettings: AppSettingsDataSource) : BasePresenter<PickupRatingView>(view) {

    /**
     * lateinit: reading it before setOrder throws UninitializedPropertyAccessException, which here
     * happens on the first completed or RECENT_ORDER_EMPTY response.
     */
    private lateinit var orderId: String
    private var orderSequence: Int = 0
    /**
     * Mirrors the comment field and is updated by onCommentChanged; it is sent as RatingReason.
     */
    private var ratingComment = ""

    private fun validateRating(rating: Int): Boolean {

        // The checks run in order. Rating 0 always fails. Rating 3 with no reason fails on
        // feedback. Rating 3 with only the last reason and an empty comment fails on comment.
        // Rating 5 passes with no other checks.
        if (rating == 0) {
            model.showRateRequiredDialog()
            return false
        } else if (rating < 5 && !hasSelectedReason()) {
            model.showFeedbackRequiredDialog()
            return false
        } else if (rating < 5 && reasons.last().isSelected && ratingComment.isEmpty()) {
            // the last reason ("Other") needs a comment
            model.showCommentRequiredDialog()
            return false
        }
        return true
    }

    /**
     * A full rating request; guid!! throws if appSettings has no guid. RatingReason carries
     * ratingComment even for five stars, though showTitleState empties it then.
     */
    private fun buildRateRequest(rating: Int): SendOrderRateReq {
        val rateReq = SendOrderRateReq()
        rateReq.GUID = appSettings.guid!!
        rateReq.DeviceModel = appSettings.deviceInfo.model
        rateReq.DeviceType = "Android"
        rateReq.OSVersion = Build.VERSION.SDK_INT.toString()
        rateReq.AppVersion = appSettings.appVersionName
        rateReq.IsOrderRated = true
        rateReq.RatingAllowed = true
        rateReq.OrderRating = rating
        rateReq.OrderReason = collectReasons()
        rateReq.RatingReason = ratingComment
        rateReq.OrderSequence = orderSequence
        return rateReq
    }

    private fun resetReasons() {
        for (orderReason in reasons) {
            orderReason.isSelected = false
        }
    }

    private fun hasSelectedReason(): Boolean {
        for (orderReason in reasons) {
            if (orderReason.isSelected) {
                return true
            }
        }
        return false
    }

    /**
     * Never ask sets only RatingAllowed false, the sequence and the guid; every other field keeps
     * SendOrderRateReq's default.
     */
    private fun buildNeverAskRequest(): SendOrderRateReq {
        val rateReq = SendOrderRateReq()
        rateReq.RatingAllowed = false
        rateReq.OrderSequence = orderSequence
        rateReq.GUID = appSettings.guid!!
        return rateReq
    }

    /**
     * Skip keeps rating allowed but marks the order as not rated.
     */
    private fun buildSkipRequest(): SendOrderRateReq {
        val rateReq = SendOrderRateReq()
        rateReq.RatingAllowed = true
        rateReq.IsOrderRated = false
        rateReq.OrderSequence = orderSequence
        rateReq.GUID = appSettings.guid!!
        return rateReq
    }

    /**
     * Every reason is listed, selected or not; e.g. with only "Late order" picked, the map holds
     * OrderReason1 true and OrderReason2 through OrderReason8 false.
     */
    private fun collectReasons(): Map<String, Boolean> {
        val reasonMap = HashMap<String, Boolean>()
        for (i in 0 until reasons.size) {
            reasonMap[reasons[i].apiFieldValue] = reasons[i].isSelected
        }
        return reasonMap
    }

    /**
     * Shared by all three request kinds, so success handling such as order removal, analytics and
     * returnRatedResult is the same for rating, skip and never ask.
     */
    private fun sendRating(request: SendOrderRateReq) {
        model.showLoading()
        sendOrderRatingUseCase.execute(request)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(object : CompletableObserver {
                    override fun onSubscribe(d: Disposable) {
                        // The subscription is handed to addDisposable from BasePresenter.
                        addDisposable(d)
                    }

                    override fun onComplete() {
                        model.hideLoading()
                        // Analytics run only if the order was still stored; returnRatedResult runs
                        // either way.
                        val recentOrder = removeRecentOrder()
                        if (recentOrder != null) {
                            // Total quantity across cart lines; e.g. lines with quantity 1 and 3
                            // give 4.
                            var numberOfOrderItems = 0
                            for (product in recentOrder.cartProducts) {
                                numberOfOrderItems += product.quantity
                            }
                            trackRatingAnalytics(request, numberOfOrderItems)
                            trackReasonAnalytics(request)
                        }
                        model.returnRatedResult()
                    }

                    // Only AnalyticsException gets a response; any other error just hides loading
                    // and leaves the dialog open.
                    override fun onError(e: Throwable) {
                        model.hideLoading()

                        if (e is AnalyticsException) {
                            when (e.kind) {
                                AnalyticsException.ErrorKind.REST_API -> {
                                    val error = e.error
                                    if (error != null) {
                                        // RECENT_ORDER_EMPTY only removes the local order, with no
                                        // message and no result to the view. Other API errors show
                                        // their message, and a null error shows nothing.
                                        if (error.apiCode == com.taltelin.orderahead.domain.models.Error.ApiCode.RECENT_ORDER_EMPTY.value) {
                                            removeRecentOrder()
                                        } else {
                                            model.showMessageDialog(error.message)
                                        }
                                    }
                                }
                                // Network errors are ignored beyond hiding the loading indicator.
                                AnalyticsException.ErrorKind.NETWORK -> {

                                }
                                AnalyticsException.ErrorKind.UNEXPECTED -> model.onError()
                                else -> model.onError()
                            }
                        }
                    }
                })
    }

    // removes the rated order from the saved orders and returns it
    private fun removeRecentOrder(): Order? {
        // The cast requires appSettings.orders to be an ArrayList; the list is edited in place and
        // then written back with setOrders.
        val orders = appSettings.orders as ArrayList<Order>
        if (!orders.isEmpty()) {
            var removeIndex = -1
            var i = 0
            // Only the first order whose id matches is removed.
            for (order in orders) {
                if (order.id == orderId) {
                    removeIndex = i
                    break
                }
                i++
            }
            if (removeIndex == -1) return null
            val recentOrder = orders.removeAt(removeIndex)
            appSettings.setOrders(orders)
            return recentOrder
        }
        return null
    }

    fun start() {}

    fun setOrder(orderId: String, orderSequence: Int) {
        this.orderId = orderId
        this.orderSequence = orderSequence
    }

    /**
     * Any value below 5, including 0, opens the reasons. 5 or more clears every selection before
     * the view redraws.
     */
    fun onRatingChanged(rating: Int) {
        if (rating < 5) {
            model.showReasonsState()
        } else {
            resetReasons()
            model.showTitleState()
        }
    }

    fun toggleReason(position: Int) {
        // The position indexes reasons directly; a value outside 0 to 7 throws.
        reasons[position].isSelected = !reasons[position].isSelected
        // position 7 is the "Other" reason, which goes with the comment field
        if (position == 7) {
            // clearComment empties the field, and the fragment's text watcher then calls
            // onCommentChanged(""), which resets ratingComment.
            if (!reasons[position].isSelected) {
                model.clearComment()
            } else {
                model.focusCommentField()
            }
        }
    }

    /**
     * Nothing is sent when validation fails; validateRating has already shown the matching dialog.
     */
    fun submitRating(rating: Int) {
        if (validateRating(rating)) {
            val rateReq = buildRateRequest(rating)
            sendRating(rateReq)
        }
    }

    /**
     * Skipping needs no validation and sends whatever the current state is.
     */
    fun skipRating() {
        val rateReq = buildSkipRequest()
        sendRating(rateReq)
    }

    fun neverAskAgain() {
        val rateReq = buildNeverAskRequest()
        sendRating(rateReq)
    }

    fun onCommentChanged(comment: String) {
        ratingComment = comment
        // keeps the last reason selected exactly while a comment is entered
        val commentReason = reasons[reasons.lastIndex]
        if (commentReason.isSelected != comment.isNotEmpty()) {
            commentReason.isSelected = comment.isNotEmpty()
            model.refreshLastReason()
        }
    }

    /**
     * The same event is logged for rating and skip requests, so IsOrderRated tells them apart;
     * "Order Rating" is added only when it is "Yes".
     */
    private fun trackRatingAnalytics(req: SendOrderRateReq, numberOfItems: Int) {
        val paramMap = HashMap<String, String>()
        paramMap["Rating Allowed"] = if (req.RatingAllowed) "Yes" else "No"
        paramMap["Order Sequence"] = req.OrderSequence.toString()
        paramMap["Number of Items"] = numberOfItems.toString()
        if (req.IsOrderRated) {
            paramMap["IsOrderRated"] = "Yes"
            paramMap["Order Rating"] = req.OrderRating.toString()
        } else {
            paramMap["IsOrderRated"] = "No"
        }

        sendAnalyticsEventUseCase.execute(AnalyticsUseCase.AnalyticEventParams("Post Order Star Rating", paramMap))
    }

    private fun trackReasonAnalytics(req: SendOrderRateReq) {
        // One analytics event per selected reason, named by its displayText.
        val selectedReasons = reasons.filter { reason -> reason.isSelected }
        for (reason in selectedReasons) {
            if (reason.isSelected) {
                val paramMap = HashMap<String, String>()
                // The comment text is attached only to the "Other" event and only when it is
                // non-empty.
                if (req.RatingReason.isNotEmpty() && reason.displayText == "Other") {
                    paramMap["Rating Reason"] = req.RatingReason
                }
                paramMap["Order Rating"] = req.OrderRating.toString()
                sendAnalyticsEventUseCase.execute(AnalyticsUseCase.AnalyticEventParams(reason.displayText, paramMap))
            }
        }
    }

    /**
     * displayText is both the label and the analytics event name; apiFieldValue is the key in the
     * request's reason map. isSelected is the shared state read by the adapter.
     */
    class OrderReason(
            val displayText: String,
            val apiFieldValue: String,
            var isSelected: Boolean
    )

    /**
     * Order matters: index 7 and the last index must both be "Other", since toggleReason checks
     * position 7 while validateRating and onCommentChanged use the last element.
     */
    var reasons = arrayOf(
            OrderReason("Late order", "OrderReason1", false),
            OrderReason("Poor Food Quality", "OrderReason2", false),
            OrderReason("Order was incorrect", "OrderReason3", false),
            OrderReason("Hard to find pickup", "OrderReason4", false),
            OrderReason("App issues/difficult", "OrderReason5", false),
            OrderReason("Too few products offered", "OrderReason6", false),
            OrderReason("Parking", "OrderReason7", false),
            OrderReason("Other", "OrderReason8", false)
    )
}
