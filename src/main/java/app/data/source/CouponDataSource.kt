package app.data.source

import io.reactivex.Single

/**
 * Checking needs no division code; applying does.
 */
interface CouponDataSource {
    fun checkCoupon(couponCode: String, token: String): Single<String>
    fun applyCoupon(couponCode: String, token: String, divisionCode: String): Single<String>
}
