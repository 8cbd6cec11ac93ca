/*
 * Image view clipped to a rounded rectangle the size of the view; each constructor installs the
 * outline provider and turns clipping on.
 */
package common.widget.image

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view whose picture is clipped to rounded corners (8dp).
 */
open class RoundedCornerImageView : AppCompatImageView {

    constructor(context: Context) : super(context) {
        roundCorners()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        roundCorners()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        roundCorners()
    }

    private fun roundCorners() {
        // Eight density-independent pixels in pixels: at a density of 2.0 the radius is 16px.
        val radius = 8 * resources.displayMetrics.density
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // Uses the width and height the view has when the outline is requested.
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        // Without this the outline shapes only the shadow, and the picture is still drawn with
        // square corners.
        clipToOutline = true
    }
}
