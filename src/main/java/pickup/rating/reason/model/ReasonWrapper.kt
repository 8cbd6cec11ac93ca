package pickup.rating.reason.model

import app.ui.orderrating.pickup.PickupRatingView
import dagger.Module
import dagger.Provides

// Supplies the pickup rating view to the component.
@Module
class ReasonWrapper (private val view: PickupRatingView) {

    /**
     * Always returns the view passed to the constructor.
     */
    @get:Provides
    val pickupRatingView: PickupRatingView
        get() = view

}
