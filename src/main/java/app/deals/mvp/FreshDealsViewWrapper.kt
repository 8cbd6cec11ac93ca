package app.deals.mvp

import app.ui.freshdeals.FreshDealsView
import dagger.Module
import dagger.Provides

/**
 * Carries a FreshDealsView as a single constructor value; the module that hands it to the presenter.
 */
@Module
class FreshDealsViewWrapper(@get:Provides val view: FreshDealsView)
