/*
 * Shows an order's progress through three steps (placed, received and confirmed) as icon and label
 * pairs on a card. Each constructor inflates the layout into this view. setOrderNumber stores the
 * number and prints it, and setStatus either picks one of three state methods or hides the card.
 * Every state method rewrites all three steps, so statuses can arrive in any order. The card's
 * accessibility description is built from the number stored at that moment, so setOrderNumber must
 * run before setStatus for the number to appear.
 */
package com.taltelin.orderahead.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.ViewIds
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.owen.R

class LastOrderStatusView : LinearLayout {
    /**
     * Kept so that every state method can put the number into the card's content description; only
     * setOrderNumber writes it.
     */
    private var orderNumber: String = ""

    constructor(context: Context) : super(context) {
        inflateView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateView()
    }

    private fun inflateView() {
        val inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // findViewById calls below search them; the constructors run this before any public setter
        // can be called.
        inflater.inflate(R.layout.v_last_order_status, this, true)
    }

    /**
     * Last step: all three icons show as done, and only the confirmed label is black, marking it
     * as the current step while the earlier labels go grey. The card is shown and described with
     * the order number and the confirmed label text.
     */
    private fun showOrderConfirmedState() {
        val ivPlaced = findViewById<AppImageView>(ViewIds.v_last_order_status_iv_order_placed)
        ivPlaced.setImageResource(R.drawable.ic_order_state_completed)

        val tvPlaced = findViewById<AppTextView>(ViewIds.v_last_order_status_tv_placed)
        tvPlaced.setTextColor(ContextCompat.getColor(getContext(), R.color.text_grey))

        val ivReceived = findViewById<AppImageView>(ViewIds.v_last_order_status_iv_order_received)
        ivReceived.setImageResource(R.drawable.ic_order_state_completed)

        val tvReceived = findViewById<AppTextView>(ViewIds.v_last_order_status_tv_received)
        tvReceived.setTextColor(ContextCompat.getColor(getContext(), R.color.text_grey))

        val ivConfirmed = findViewById<AppImageView>(ViewIds.v_last_order_status_iv_order_confirmed)
        ivConfirmed.setImageResource(R.drawable.ic_order_state_completed)

        val tvConfirmed = findViewById<AppTextView>(ViewIds.v_last_order_status_tv_confirmed)
        tvConfirmed.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black))

        val cvOrderStatus = findViewById<CardView>(ViewIds.v_last_order_status_cv_order_status)
        cvOrderStatus.visibility = VISIBLE
        cvOrderStatus.setContentDescription(
            context.getString(
                R.string.v_last_order_status_content_description, orderNumber,
                context.getString(R.string.v_last_order_status_tv_confirmed)
            )
        )
    }

    /**
     * First step: only the placed icon is done and its label is black, while received and
     * confirmed stay pending and grey. Every state method sets all six views, so nothing from an
     * earlier state is left behind.
     */
    private fun showOrderPlacedState() {
        val ivPlaced = findViewById<AppImageView>(ViewIds.v_last_order_status_iv_order_placed)
        ivPlaced.setImageResource(R.drawable.ic_order_state_completed)

        val tvPlaced = findViewById<AppTextView>(ViewIds.v_last_order_status_tv_placed)
        tvPlaced.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black))

        val ivReceived = findViewById<AppImageView>(ViewIds.v_last_order_status_iv_order_received)
        ivReceived.setImageResource(R.drawable.ic_order_state_pending)

        val tvReceived = findViewById<AppTextView>(ViewIds.v_last_order_status_tv_received)
        tvReceived.setTextColor(ContextCompat.getColor(getContext(), R.color.text_grey))

        val ivConfirmed = findViewById<AppImageView>(ViewIds.v_last_order_status_iv_order_confirmed)
        ivConfirmed.setImageResource(R.drawable.ic_order_state_pending)

        val tvConfirmed = findViewById<AppTextView>(ViewIds.v_last_order_status_tv_confirmed)
        tvConfirmed.setTextColor(ContextCompat.getColor(getContext(), R.color.text_grey))

        val cvOrderStatus = findViewById<CardView>(ViewIds.v_last_order_status_cv_order_status)
        cvOrderStatus.visibility = VISIBLE;
        cvOrderStatus.setContentDescription(
            context.getString(
                R.string.v_last_order_status_content_description, orderNumber,
                context.getString(R.string.v_last_order_status_tv_placed)
            )
        )
    }

    /**
     * Middle step: the placed and received icons are done, confirmed is still pending, and the
     * received label is black as the current step.
     */
    private fun showOrderReceivedState() {
        val ivPlaced = findViewById<AppImageView>(ViewIds.v_last_order_status_iv_order_placed)
        ivPlaced.setImageResource(R.drawable.ic_order_state_completed)

        val tvPlaced = findViewById<AppTextView>(ViewIds.v_last_order_status_tv_placed)
        tvPlaced.setTextColor(ContextCompat.getColor(getContext(), R.color.text_grey))

        val ivReceived = findViewById<AppImageView>(ViewIds.v_last_order_status_iv_order_received)
        ivReceived.setImageResource(R.drawable.ic_order_state_completed)

        val tvReceived = findViewById<AppTextView>(ViewIds.v_last_order_status_tv_received)
        tvReceived.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black))

        val ivConfirmed = findViewById<AppImageView>(ViewIds.v_last_order_status_iv_order_confirmed)
        ivConfirmed.setImageResource(R.drawable.ic_order_state_pending)

        val tvConfirmed = findViewById<AppTextView>(ViewIds.v_last_order_status_tv_confirmed)
        tvConfirmed.setTextColor(ContextCompat.getColor(getContext(), R.color.text_grey))

        val cvOrderStatus = findViewById<CardView>(ViewIds.v_last_order_status_cv_order_status)
        cvOrderStatus.visibility = VISIBLE
        cvOrderStatus.setContentDescription(
            context.getString(
                R.string.v_last_order_status_content_description, orderNumber,
                context.getString(R.string.v_last_order_status_tv_received)
            )
        )
    }

    /**
     * Only visibility changes; icons, colors and the description keep the last state's values
     * until the next show method rewrites them.
     */
    private fun hideStatusCard() {
        val cvOrderStatus = findViewById<CardView>(ViewIds.v_last_order_status_cv_order_status)
        cvOrderStatus.visibility = GONE
    }

    //***********************************************************************************************
    // PUBLIC API
    //***********************************************************************************************

    fun setOrderNumber(orderNumber: String) {
        this.orderNumber = orderNumber
        val tvOrderNumber = findViewById<TextView>(ViewIds.v_last_order_status_tv_order_number)
        // Only the visible label is reformatted here; the card's content description keeps the old
        // number until the next setStatus call.
        tvOrderNumber.text = context.getString(R.string.v_last_order_status_tv_order_number, orderNumber)
    }

    /**
     * status is an Order.STATUS value: PLACED is placed, ACKNOWLEDGED is received and COMPLETED is
     * confirmed. Any other value, including 0 or a negative, hides the card.
     */
    fun setStatus(status: Int) {
        // Each branch fully redraws the card, so repeated calls with the same status just draw the
        // same state again.
        when (status) {
            Order.STATUS.PLACED.value -> showOrderPlacedState()
            Order.STATUS.ACKNOWLEDGED.value -> showOrderReceivedState()
            Order.STATUS.COMPLETED.value -> showOrderConfirmedState()
            else -> hideStatusCard()
        }
    }
}
