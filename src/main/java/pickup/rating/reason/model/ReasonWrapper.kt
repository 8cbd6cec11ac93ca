package pickup.rating.reason.model

import app.ui.orderrating.pickup.PickupRatingView

// Supplies the pickup rating view to the component.
class ReasonWrapper (private val view: PickupRatingView) {

    /**
     * Always returns the view passed to the constructor.
     */
    val payload: PickupRatingView
        get() = view

}
