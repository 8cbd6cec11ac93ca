/*
 * A five-star rating widget that inflates its star layout, puts a click listener on each star, and
 * keeps the integer rate in step with which stars are selected. Every write to rate goes through
 * its setter, which selects the stars up to rate and clears the rest. A click sets rate first and
 * then reports the new value to the registered OnRateChangedListener, if there is one. Child views
 * are looked up through an id cache.
 */
package com.taltelin.orderahead.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import app.ViewIds
import com.taltelin.orderahead.owen.R

class RateView : LinearLayout {
    internal var ivOneStar: AppCompatImageView? = null
    internal var ivTwoStar: AppCompatImageView? = null
    internal var ivThreeStar: AppCompatImageView? = null
    internal var ivFourStar: AppCompatImageView? = null
    internal var ivFiveStar: AppCompatImageView? = null
    /**
     * Selects stars one through rate. For example, rate = 3 selects stars one to three and clears
     * four and five. Any value outside 1..5, including 0 and negatives, clears all five stars, and
     * that value is still stored.
     */
    var rate: Int = 0
        set(rate) {
            field = rate
            if (rate == 1) {
                this.ivOneStar!!.isSelected = true
                this.ivTwoStar!!.isSelected = false
                this.ivThreeStar!!.isSelected = false
                this.ivFourStar!!.isSelected = false
                this.ivFiveStar!!.isSelected = false
            } else if (rate == 2) {
                this.ivOneStar!!.isSelected = true
                this.ivTwoStar!!.isSelected = true
                this.ivThreeStar!!.isSelected = false
                this.ivFourStar!!.isSelected = false
                this.ivFiveStar!!.isSelected = false
            } else if (rate == 3) {
                this.ivOneStar!!.isSelected = true
                this.ivTwoStar!!.isSelected = true
                this.ivThreeStar!!.isSelected = true
                this.ivFourStar!!.isSelected = false
                this.ivFiveStar!!.isSelected = false
            } else if (rate == 4) {
                this.ivOneStar!!.isSelected = true
                this.ivTwoStar!!.isSelected = true
                this.ivThreeStar!!.isSelected = true
                this.ivFourStar!!.isSelected = true
                this.ivFiveStar!!.isSelected = false
            } else if (rate == 5) {
                this.ivOneStar!!.isSelected = true
                this.ivTwoStar!!.isSelected = true
                this.ivThreeStar!!.isSelected = true
                this.ivFourStar!!.isSelected = true
                this.ivFiveStar!!.isSelected = true
            } else {
                this.ivOneStar!!.isSelected = false
                this.ivTwoStar!!.isSelected = false
                this.ivThreeStar!!.isSelected = false
                this.ivFourStar!!.isSelected = false
                this.ivFiveStar!!.isSelected = false
            }
        }
    /**
     * Nullable: clicks still update rate when no listener is set, and notifyListener then does
     * nothing.
     */
    private var rateListener: OnRateChangedListener? = null

    /**
     * Created on the first lookup; it maps a layout id to the view found for it.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Each constructor inflates and wires the stars, so the view works the same whether it is
     * built in code or from XML.
     */
    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private fun notifyListener() {
        if (rateListener != null)
            rateListener!!.onRateSelected(rate)
    }

    /**
     * Replaces any earlier listener, since only one is held.
     */
    fun setRateViewListener(rateViewListener: OnRateChangedListener) {
        this.rateListener = rateViewListener
    }

    private fun initViews() {
        val mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Attaches the inflated layout to this LinearLayout, so the star ids below are searched
        // among its children.
        mInflater.inflate(R.layout.v_rate, this, true)
        ivOneStar = findCachedView(ViewIds.v_rate_iv_one_star) as AppCompatImageView?
        ivTwoStar = findCachedView(ViewIds.v_rate_iv_two_star) as AppCompatImageView?
        ivThreeStar = findCachedView(ViewIds.v_rate_iv_three_star) as AppCompatImageView?
        ivFourStar = findCachedView(ViewIds.v_rate_iv_four_star) as AppCompatImageView?
        ivFiveStar = findCachedView(ViewIds.v_rate_iv_five_star) as AppCompatImageView?
        ivOneStar?.contentDescription = "1 star"
        ivTwoStar?.contentDescription = "2 star"
        ivThreeStar?.contentDescription = "3 star"
        ivFourStar?.contentDescription = "4 star"
        ivFiveStar?.contentDescription = "5 star"
        // Runs the setter with the initial 0 so all stars start cleared; the property initializer
        // only sets the backing field.
        rate = rate
        ivOneStar!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Tapping the first star when the rating is already 1 clears it to 0. The other
                // stars always set their own value, so this star is the only way back to zero by
                // touch.
                if (ivOneStar!!.isSelected && rate == 1) {
                    rate = 0
                } else {
                    rate = 1
                }
                notifyListener()
            }
        })

        ivTwoStar!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Tapping the star for the current rating keeps the same rate but still notifies
                // the listener.
                rate = 2
                notifyListener()
            }
        })

        ivThreeStar!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                rate = 3
                notifyListener()
            }
        })

        ivFourStar!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                rate = 4
                notifyListener()
            }
        })

        ivFiveStar!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                rate = 5
                notifyListener()
            }
        })
    }

    /**
     * Looks up a child once and caches it. A null result is stored too, but a stored null reads as
     * a miss, so that id is searched again on every call.
     */
    fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v: View? = viewCache!![resId]
        if (v == null) {
            v = findViewById(resId)
            viewCache!![resId] = v
        }
        return v
    }

    /**
     * Called only from star clicks, not when rate is set from code.
     */
    interface OnRateChangedListener {
        fun onRateSelected(rate: Int)
    }
}
