/*
 * RecyclerView decoration that draws section headers over the list using one reused header view.
 * getItemOffsets leaves space above each item that the callback marks as a section start.
 * onDrawOver then walks the visible children in layout order, sets the header text from the
 * callback, and draws the header whenever the title changes or a section start is reached. The
 * header view is inflated and measured once, on the first draw.
 */
package com.taltelin.orderahead.views

import android.graphics.Canvas
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taltelin.orderahead.owen.R

class StickyHeaderDecoration(private val layoutResId: Int, private val sectionCallback: SectionCallback) : RecyclerView.ItemDecoration() {
    private var headerView: View? = null
    private var headerTextView: TextView? = null

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val pos = parent.getChildAdapterPosition(view)

        // This is called for every item in the list, call only for the header items
        if (sectionCallback!!.isSectionHeader(pos)) {
            val context = view.getContext()
            // The gap comes from a dimension resource and does not depend on the header's measured
            // height.
            outRect.top = context.resources.getDimension(R.dimen.f_sticky_header_height).toInt()
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        // Fill header related views
        if (headerView == null) {
            headerView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false)
            // The layout's root view must be a TextView, or this cast throws.
            headerTextView = headerView as TextView
            // Measured against the parent's size at this first draw only.
            measureHeader(headerView!!, parent)
        }
        val childCount = parent.getChildCount()
        // Starts as an empty title, so the first visible child draws a header unless its title is
        // also empty, which keeps the current section shown at the top.
        var previousHeader: CharSequence? = ""
        for (layoutPos in 0 until childCount) {
            val child = parent.getChildAt(layoutPos)
            val pos = parent.getChildAdapterPosition(child)

            // Query the text to be displayed in the header
            val title = sectionCallback.getSectionTitle(pos)

            // If there is a new header, render it
            headerTextView!!.text = title
            if (previousHeader != title || sectionCallback!!.isSectionHeader(pos)) {
                drawHeader(c, child, headerView)
                previousHeader = title
            }
        }
    }

    interface SectionCallback {
        fun isSectionHeader(position: Int): Boolean
        fun getSectionTitle(position: Int): CharSequence?
    }

    private fun drawHeader(c: Canvas, child: View, headerView: View?) {
        c.save()

        val top = child.top
        // Places the header just above the child, clamped at 0. With a 56px header, a child at top
        // 200 puts it at 144, inside the reserved gap, while a child scrolled to top -30 pins it
        // at 0.
        c.translate(0f, Math.max(0, top - headerView!!.height).toFloat())
        headerView!!.draw(c)
        c.restore()
    }

    /**
     * Gives a match_parent header the parent's width minus horizontal padding, then lays it out at
     * the origin so drawHeader can position it with a translate.
     */
    private fun measureHeader(headerView: View, recyclerView: ViewGroup) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.height, View.MeasureSpec.UNSPECIFIED)
        val childWidth = ViewGroup.getChildMeasureSpec(widthSpec, recyclerView.paddingLeft + recyclerView.paddingRight,
                headerView.layoutParams.width)
        val childHeight = ViewGroup.getChildMeasureSpec(heightSpec, recyclerView.paddingTop + recyclerView.paddingBottom,
                headerView.layoutParams.height)
        headerView.measure(childWidth, childHeight)
        headerView.layout(0, 0, headerView.measuredWidth, headerView.measuredHeight)
    }
}
