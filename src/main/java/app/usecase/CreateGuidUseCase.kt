/*
 * Requests a GUID for the customer's email and the stored device id from the coupon source, saving
 * it in app settings when the request succeeds; an empty email yields an error without any
 * request.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.CouponDataSource
import io.reactivex.Single

class CreateGuidUseCase (private val appSettings: AppSettingsDataSource,
                           private val guidDataSource: CouponDataSource): UseCase<CreateGuidUseCase.GuidParams, Single<String>>(){

    override fun execute(input: GuidParams?): Single<String> {
        return if (input!!.userEmail.isNotEmpty()) {
            guidDataSource.createGuid(input.userEmail,appSettings.deviceId)
                    .doOnSuccess { guid->
                        appSettings.setGuid(guid)
                    }
        } else{
            Single.error(Exception("Customer email is blank"))
        }
    }
    class GuidParams(val userEmail: String)
}
