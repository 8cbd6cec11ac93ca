package app.data.source

import io.reactivex.Single

/**
 * Creating a GUID needs no division code; saving one does.
 */
interface CouponDataSource {
    fun createGuid(email: String, deviceId: String): Single<String>
    fun saveGuid(divisionCode: String, email: String, cid: String): Single<String>
}
