package app.data.source

import f.a.k_2

/**
 * Checking needs no division code; applying does.
 */
interface CouponDataSource {
    fun checkCoupon(couponCode: String, token: String): k_2<String>
    fun applyCoupon(couponCode: String, token: String, divisionCode: String): k_2<String>
}
