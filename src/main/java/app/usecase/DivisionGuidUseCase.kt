/*
 * Sets the stored guid for the store's division, and does nothing when no customer is saved.
 * Guests get their cart cleared and a new guid made through CreateGuidUseCase. Signed-in users
 * reuse a guid saved for the matching division code, or else request one from the coupon source
 * and store the result.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.CouponDataSource
import com.taltelin.orderahead.domain.models.Customer
import com.taltelin.orderahead.domain.models.Store
import io.reactivex.Completable

/**
 * Retrieves and saves guid for division
 */
class DivisionGuidUseCase(private val appSettings: AppSettingsDataSource,
                          private val createGUIDUseCase: CreateGuidUseCase,
                          private val guidDataSource: CouponDataSource) :
    UseCase<DivisionGuidUseCase.StoreParams, Completable>() {

    class StoreParams(val store: Store)

    public override fun execute(params: StoreParams?): Completable {

        val customer: Customer = appSettings.customer ?: return Completable.complete()

        return if (appSettings.isGuest) {
            // The cart is cleared as soon as execute is called, not on subscription.
            appSettings.clearCart()
            createGUIDUseCase
                .execute(CreateGuidUseCase.GuidParams(customer.email))
                .toCompletable()
        } else {

            // A null params throws on this branch whether or not divisions are stored.
            val divisionGuidCid = appSettings.divisions
                ?.firstOrNull { it.divisionCode == params!!.store.divisionCode }

            if (divisionGuidCid != null) {
                appSettings.guid = divisionGuidCid.guid
                Completable.complete()
            } else {
                // Only reached when no stored division matches. The returned value is saved as
                // the guid on success.
                guidDataSource.saveGuid(params!!.store.divisionCode, customer.email, customer.id)
                    .doOnSuccess { appSettings.guid = it }
                    .toCompletable()
            }
        }
    }
}
