package com.taltelin.orderahead.views

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.p.j.d_2

class ImageViewDrawableTarget(sourceImageUrls: List<String>, view: ImageView) : d_2<Drawable>(view) {
    private var imageView: ImageView

    override fun b(drawable: Drawable?) {
        super.b(drawable)
    }

    override fun a(resource: Drawable?) {
    }

    public override fun a(resource: Drawable, transition: com.bumptech.glide.p.k.d_2<in Drawable>?) {
        super.a(resource, transition)
        // Shows the delivered drawable in the view passed at construction, after the superclass
        // call.
        imageView!!.setImageDrawable(resource)
    }

    init {
        imageView = view
    }
}
