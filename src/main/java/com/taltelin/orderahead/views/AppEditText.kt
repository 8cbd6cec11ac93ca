/*
 * AppCompatEditText subclass in which each of the three constructors ends by calling
 * applyEditTextDefaults, so shared setup placed there runs whether the field is built in code or
 * inflated from XML.
 */
package com.taltelin.orderahead.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class AppEditText : AppCompatEditText {

    constructor(context: Context) : super(context) {
        applyEditTextDefaults()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyEditTextDefaults()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyEditTextDefaults()
    }

    /**
     * Runs after the superclass constructor, so XML attributes are already applied when it
     * executes.
     */
    private fun applyEditTextDefaults() {
    }
}
