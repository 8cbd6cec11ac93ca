/*
 * Glide target that shows a loaded drawable in the given ImageView, setting it directly in
 * onResourceReady after the base class has handled the result.
 */
package com.taltelin.orderahead.views

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.ImageViewTarget

class ImageViewDrawableTarget(sourceImageUrls: List<String>, view: ImageView) : ImageViewTarget<Drawable>(view) {
    private var imageView: ImageView

    override fun onLoadFailed(drawable: Drawable?) {
        super.onLoadFailed(drawable)
    }

    /**
     * Left empty, so the base class never changes the view through this path.
     */
    override fun setResource(resource: Drawable?) {
    }

    public override fun onResourceReady(resource: Drawable, transition: com.bumptech.glide.request.transition.Transition<in Drawable>?) {
        super.onResourceReady(resource, transition)
        imageView!!.setImageDrawable(resource)
    }

    init {
        imageView = view
    }
}
