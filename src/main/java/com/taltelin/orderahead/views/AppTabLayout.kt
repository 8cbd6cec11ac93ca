/*
 * TabLayout that tells user-driven tab selections apart from selections made in code. A touch down
 * sets userInitiatedTouch in onInterceptTouchEvent. The listener added by
 * setOnUserInitiatedTabListener forwards a selection only while that flag is set, then resets it.
 */
package com.taltelin.orderahead.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import com.google.android.material.tabs.TabLayout

class AppTabLayout : TabLayout {

    internal var userInitiatedTouch: Boolean = false

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Only the first event of a gesture sets the flag, and the event still reaches TabLayout
        // unchanged.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            userInitiatedTouch = true

            Log.i("TAB", "user initiated touch event")
        }
        return super.onInterceptTouchEvent(ev)
    }

    fun setOnUserInitiatedTabListener(listener: OnUserInitiatedTabListener) {

        addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (userInitiatedTouch) {
                    listener.onUserInitiatedTabSelected(tab)
                    // Resetting after forwarding keeps a later selection from code from being
                    // reported; this is the only place the flag is cleared.
                    userInitiatedTouch = false
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }

    interface OnUserInitiatedTabListener {
        fun onUserInitiatedTabSelected(tab: TabLayout.Tab)
    }
}
