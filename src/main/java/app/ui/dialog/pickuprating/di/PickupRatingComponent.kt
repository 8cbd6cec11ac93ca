/*
 * Dagger component that builds a PickupRatingPresenter from AppComponent and the ReasonWrapper
 * module. Callers reach it through builder(), both setters, then build().
 */
package app.ui.dialog.pickuprating.di

import app.di.AppComponent
import app.ui.orderrating.pickup.PickupRatingPresenter
import dagger.Component
import pickup.rating.reason.model.ReasonWrapper

/**
 * Builds the pickup rating dialog's presenter from the app component and the dialog's view.
 */
@Component(dependencies = [AppComponent::class], modules = [ReasonWrapper::class])
interface PickupRatingComponent {
    /**
     * A Kotlin property here acts as a provision method: Dagger implements its getter,
     * getPresenter().
     */
    val presenter: PickupRatingPresenter

    @Component.Builder
    interface Builder {
        fun appComponent(appComponent: AppComponent): Builder

        fun reasonWrapper(reasonWrapper: ReasonWrapper): Builder

        fun build(): PickupRatingComponent
    }

    companion object {
        fun builder(): Builder = DaggerPickupRatingComponent.builder()
    }
}
