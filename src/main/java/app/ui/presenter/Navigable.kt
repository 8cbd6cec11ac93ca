/*
 * Declares access to a router, typed as UpcomingFeaturePresenter.
 */
package app.ui.presenter

import mivanix.view.UpcomingFeaturePresenter

interface Navigable {
    fun getRouter(): UpcomingFeaturePresenter
}
