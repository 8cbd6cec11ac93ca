/*
 * Provides a minus/plus control for a whole-number quantity kept between minQty and maxQty in
 * steps of stepSize. A tap changes value, notifies quantityChanged, and then redraws the text and
 * the buttons. displayValue sets the value from code without notifying.
 */
package com.taltelin.orderahead.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.ViewIds
import com.taltelin.orderahead.owen.R

class QuantityStepper : FrameLayout {

    var quantityChanged: OnQuantityChangedListener? = null
    var value: Int = 1
    /**
     * Changing the limits or the step does not redraw the buttons; they take effect on the next
     * tap or displayValue call.
     */
    var minQty: Int = 1
    var maxQty: Int = 99
    var stepSize: Int = 1

    interface OnQuantityChangedListener {
        fun onQuantityChanged(quantity: Int)
    }
    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    /**
     * newValue is not clamped and no listener is called, so passing back a value received from
     * quantityChanged does not loop.
     */
    fun displayValue(newValue: Int) {
        value = newValue;
        findViewById<AppTextView>(ViewIds.v_quantity_stepper_tv_quantity).text = newValue.toString()
        updateButtons()
    }

    private fun initViews() {

        LayoutInflater.from(context).inflate(R.layout.v_quantity_stepper, this)

        findViewById<AppTextView>(ViewIds.v_quantity_stepper_tv_quantity).text = value.toString()
        updateButtons()

        val ivDecrease = findViewById<AppImageView>(ViewIds.v_quantity_stepper_iv_decrease)
        // A step that would cross minQty is dropped, not clamped: with minQty 1, stepSize 2 and
        // value 2, 0 is below 1, so nothing changes even though the button stays enabled because 2
        // > 1.
        ivDecrease.setOnClickListener { _ ->
            if (value-stepSize>=minQty) {
                value -= stepSize
                quantityChanged?.onQuantityChanged(value)
            }
            updateButtons()
            findViewById<AppTextView>(ViewIds.v_quantity_stepper_tv_quantity).text = value.toString()
        }

        updateButtons()

        val ivIncrease = findViewById<AppImageView>(ViewIds.v_quantity_stepper_iv_increase)
        // Mirrors decrease: with value 98 and stepSize 2, 100 > 99 leaves value at 98.
        ivIncrease.setOnClickListener { _ ->
            if (value+stepSize<=maxQty) {
                value += stepSize
                quantityChanged?.onQuantityChanged(value)
            }

            updateButtons()
            findViewById<AppTextView>(ViewIds.v_quantity_stepper_tv_quantity).text = value.toString()
        }
    }

    /**
     * The >= and <= tests also catch a value outside the range set through displayValue, disabling
     * and dimming the button that would move further out.
     */
    private fun updateButtons() {
        if (value >= maxQty) {
            findViewById<AppImageView>(ViewIds.v_quantity_stepper_iv_increase).isEnabled = false
            findViewById<AppImageView>(ViewIds.v_quantity_stepper_iv_increase).alpha = .4f
        } else {
            findViewById<AppImageView>(ViewIds.v_quantity_stepper_iv_increase).isEnabled = true
            findViewById<AppImageView>(ViewIds.v_quantity_stepper_iv_increase).alpha = 1.0f
        }

        if (value <= minQty) {
            findViewById<AppImageView>(ViewIds.v_quantity_stepper_iv_decrease).isEnabled = false
            findViewById<AppImageView>(ViewIds.v_quantity_stepper_iv_decrease).alpha = .4f
        } else {
            findViewById<AppImageView>(ViewIds.v_quantity_stepper_iv_decrease).isEnabled = true
            findViewById<AppImageView>(ViewIds.v_quantity_stepper_iv_decrease).alpha = 1.0f
        }
    }
}
