/*
 * Leaves a gap above the first item of each section of a RecyclerView and paints a header there.
 * getItemOffsets inflates and measures one header view on first use and gives each section-start
 * item a top offset of its height. onDraw then rebinds that same view to each visible
 * section-start item and draws it into the gap. The adapter must implement SectionedList, which
 * supplies the section starts and the items.
 */
package app.productlist

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Item decoration that draws a header view above the first item of each section.
 */
abstract class SectionHeaderDecoration<T> constructor(private val context: Context) : RecyclerView.ItemDecoration() {

    private var sectionIndices: List<Int>? = null
    private var headerView: View? = null
    private var headerHeight: Int = 0
    private val backgroundPaint: Paint = Paint()
    private var indicesStale = true

    abstract fun getHeaderLayoutId(): Int

    abstract fun bindHeader(headerView: View, listItem: T)

    init {
        backgroundPaint.color = Color.RED
        backgroundPaint.style = Paint.Style.FILL
        backgroundPaint.strokeWidth = 10f
    }

    private fun resolveSectionIndices(list: SectionedList<*>) = if (indicesStale || sectionIndices == null) {
        indicesStale = false
        list.getSectionStarts()
    } else {
        sectionIndices!!
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val pos = parent.getChildAdapterPosition(view)

        val list = parent.adapter as SectionedList<*>
        val sections = resolveSectionIndices(list)

        if (headerView == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            headerView = inflater.inflate(getHeaderLayoutId(), null, false)

            headerView?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            // An exact parent width with an unspecified height lets the header take its natural
            // height. Laying it out at the origin lets onDraw place it by translating the canvas.
            val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

            headerView?.measure(widthSpec, heightSpec)
            headerHeight = headerView!!.measuredHeight


            headerView?.layout(0, 0, parent.width, headerHeight)
        }

        // Example: with a 48 px header and sections starting at 0 and 5, only items 0 and 5 get 48
        // px above them.
        if (sections.contains(pos)) {
            outRect.top = headerHeight
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)

        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)

            val list = parent.adapter as SectionedList<*>

            val sections = resolveSectionIndices(list)

            if (sections.contains(position)) {
                // The cast is unchecked, so the item at a section start must really be a T.
                val obj = (parent.adapter as SectionedList<*>).getItem(position) as T

                // headerView is created in getItemOffsets, so this relies on offsets having been
                // computed before drawing.
                bindHeader(headerView!!, obj)

                // save and restore keep this translation from carrying over to the next child. The
                // translation puts the header's top headerHeight above the child, in the gap
                // getItemOffsets left.
                canvas.save()
                canvas.translate(child.left.toFloat(), child.top.toFloat() - headerHeight)
                headerView?.draw(canvas)
                canvas.restore()

            }
        }
    }


}
