/*
 * Rounded-corner image view that loads the last link of an ImageLinks list through Glide with a
 * cross-fade. It keeps the latest ImageViewDrawableTarget in pendingTarget so that the next call
 * can clear it first.
 */
package com.taltelin.orderahead.views

import android.content.Context
import android.util.AttributeSet
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.taltelin.orderahead.domain.models.ImageLinks
import common.widget.image.RoundedCornerImageView

class AppRoundedImageView : RoundedCornerImageView {

    private var pendingTarget: ImageViewDrawableTarget? = null

    constructor(context: Context) : super(context) {
        applyRoundedImageDefaults()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyRoundedImageDefaults()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyRoundedImageDefaults()
    }

    private fun applyRoundedImageDefaults() {

    }

    /**
     * An empty list does nothing here, so the view keeps whatever image it last showed.
     */
    fun loadImages(imageLinks: ImageLinks) {

        if (imageLinks.imageLinkList.isNotEmpty()) {
            // Clears the previous target so an earlier request cannot land after this one.
            if (pendingTarget != null) Glide.with(context).clear(pendingTarget)
            // With two links this loads index 2 - 1 = 1, the last entry.
            val request = Glide.with(context).load(imageLinks.imageLinkList[(imageLinks.imageLinkList.size - 1)])
                    .transition(DrawableTransitionOptions.withCrossFade())
            val target = ImageViewDrawableTarget(imageLinks.imageLinkList, this)
            request.into(target)
            pendingTarget = target

        }

    }
}
