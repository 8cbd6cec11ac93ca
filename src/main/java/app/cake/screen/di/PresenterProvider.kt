package app.cake.screen.di

import app.deals.freshdeals.FreshDealsPresenter

/**
 * Source of the FreshDealsPresenter; implementations decide which instance getController returns.
 */
interface ControllerProvider {
    fun getController(): FreshDealsPresenter
}
