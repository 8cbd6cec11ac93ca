/*
 * Image view that loads pictures with Glide, either from one URL or from an ImageLinks list. List
 * loads go through an ImageViewDrawableTarget kept in pendingTarget. Each new list call clears
 * that target before starting its own request, so only the latest list request stays attached to
 * this view.
 */
package com.taltelin.orderahead.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.taltelin.orderahead.domain.models.ImageLinks

class AppImageView : AppCompatImageView {

    /**
     * Target of the most recent loadImages request; null until the first list load.
     */
    private var pendingTarget: ImageViewDrawableTarget? = null

    constructor(context: Context) : super(context) {
        applyImageDefaults()

    }

    /**
     * Requests the last link and hands the whole list to the target; an empty list clears the
     * current image.
     */
    fun loadImages(imageLinks: ImageLinks) {

        if (imageLinks.imageLinkList.isNotEmpty()) {
            // Clearing first cancels the previous list request, so it cannot deliver over the new
            // one.
            if (pendingTarget != null) Glide.with(context).clear(pendingTarget)
            // Loads the final entry: with three links the index is 3 - 1 = 2.
            val request = Glide.with(context).load(imageLinks.imageLinkList[(imageLinks.imageLinkList.size - 1)])
            val target = ImageViewDrawableTarget(imageLinks.imageLinkList, this)
            request.into(target)
            pendingTarget = target
        } else {
            if (pendingTarget != null) Glide.with(context).clear(pendingTarget)
            // Clearing the drawable blanks the view, so a stale picture is not left showing.
            setImageDrawable(null)
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyImageDefaults()

    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyImageDefaults()
    }

    private fun applyImageDefaults() {}

    /**
     * A placeholder of -1 means no placeholder, and an empty url returns without touching the
     * current image.
     */
    fun loadUrl(url: String, placeHolder: Int = -1) {
        if (url.isEmpty()) return
        when (placeHolder) {
            -1 -> {
                //  with no place holder
                Glide.with(context).load(url).into(this)
            }
            else -> {
                //  with place holder
                Glide.with(context).load(url)
                    .apply(RequestOptions.placeholderOf(placeHolder)).into(this)
            }
        }

    }
}
