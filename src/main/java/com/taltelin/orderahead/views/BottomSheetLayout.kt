package com.taltelin.orderahead.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A panel at the bottom of its parent. collapse() slides it down so that only its top
 * android:minHeight stays in view; a tap on the panel opens or collapses it again.
 */
class BottomSheetLayout : FrameLayout {

    private var collapsed = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        setOnClickListener {
            collapsed = !collapsed
            translationY = if (collapsed) collapsedOffset() else 0f
        }
    }

    fun collapse() {
        collapsed = true
        translationY = collapsedOffset()
    }

    // The height is known only after layout, so a collapsed panel is moved again each time.
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (collapsed) {
            translationY = collapsedOffset()
        }
    }

    private fun collapsedOffset(): Float = Math.max(0, height - minimumHeight).toFloat()
}
