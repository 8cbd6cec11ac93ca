/*
 * AppCompatButton subclass in which each of the three constructors ends by calling
 * applyButtonDefaults, so shared setup placed there runs whether the button is built in code or
 * inflated from XML.
 */
package com.taltelin.orderahead.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

class AppButton : AppCompatButton {

    constructor(context: Context) : super(context) {
        applyButtonDefaults()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyButtonDefaults()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyButtonDefaults()
    }

    /**
     * Runs after the superclass constructor, so XML attributes are already applied when it
     * executes.
     */
    private fun applyButtonDefaults() {
    }
}
