package pickup.rating.reason.model

import app.ui.orderrating.pickup.PickupRatingPresenter

// Component exposing the pickup rating presenter.
interface ReasonHolder {

    fun getPresenter(): PickupRatingPresenter
}
