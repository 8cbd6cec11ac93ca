/*
 * Holds one FreshDealsView and returns that same instance from getView.
 */
package app.cake.screen.di

import app.deals.freshdeals.FreshDealsView

class ViewWrapper(private val view: FreshDealsView) {
    fun getView(): FreshDealsView {
        return view
    }
}
