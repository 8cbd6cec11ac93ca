package pickup.rating.reason.model

import app.ui.orderrating.pickup.PickupRatingPresenter

// Component exposing the pickup rating presenter.
interface ReasonHolder {

    /**
     * Returns the whole presenter rather than a single reason.
     */
    fun getReason(): PickupRatingPresenter
}
