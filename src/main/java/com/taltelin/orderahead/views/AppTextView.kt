/*
 * AppCompatTextView subclass in which each of the three constructors ends by calling
 * applyTextDefaults, so shared setup placed there runs whether the view is built in code or
 * inflated from XML.
 */
package com.taltelin.orderahead.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class AppTextView : AppCompatTextView {

    constructor(context: Context) : super(context) {
        applyTextDefaults()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyTextDefaults()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyTextDefaults()
    }

    /**
     * Runs after the superclass constructor, so XML attributes are already applied when it
     * executes.
     */
    private fun applyTextDefaults() {

    }
}
