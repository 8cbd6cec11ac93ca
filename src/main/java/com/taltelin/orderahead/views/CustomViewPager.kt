/*
 * Lets a ViewPager grow past the height it is offered so that the current page fits, and measures
 * it again each time a page is selected.
 */
package com.taltelin.orderahead.views

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

class CustomViewPager : ViewPager {
    constructor(context: Context) : super(context) {
        addPageChangeListener()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        addPageChangeListener()
    }

    private fun addPageChangeListener() {
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Pages can differ in height, so the pager is measured again for the newly
                // selected page.
                requestLayout()
            }
        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        val view = getChildAt(getCurrentItem())
        val maxHeight = Resources.getSystem().getDisplayMetrics().heightPixels
        val extraHeight = maxHeight - MeasureSpec.getSize(heightMeasureSpec)
        if (view != null) {
            // An UNSPECIFIED height lets the child report its full natural height.
            view.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            val viewHeight: Int = view.getMeasuredHeight()
            // extraHeight cancels maxHeight, so this really tests viewHeight > offered height:
            // with a 2000 px screen, an 800 px offer and a 900 px child, 900 + 1200 = 2100 > 2000
            // forces exactly 900.
            if ((viewHeight + extraHeight) > maxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY)
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
