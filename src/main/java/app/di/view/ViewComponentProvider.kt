package app.di.view

import app.search.SearchPresenter

/**
 * Exposes a SearchPresenter to code that holds only this interface.
 */
interface ViewComponentProvider {

    fun getComponent(): SearchPresenter
}
