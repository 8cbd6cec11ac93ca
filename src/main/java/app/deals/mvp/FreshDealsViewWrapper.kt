package app.deals.mvp

import app.deals.DealsView

/**
 * Carries a DealsView as a single constructor value.
 */
class FreshDealsViewWrapper(val view: DealsView)
