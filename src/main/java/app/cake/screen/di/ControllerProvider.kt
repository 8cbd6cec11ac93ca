package app.cake.screen.di

import app.deals.freshdeals.FreshDealsPresenter

/**
 * Source of the FreshDealsPresenter; implementations decide which instance getPresenter returns.
 */
interface ControllerProvider {
    fun getPresenter(): FreshDealsPresenter
}
