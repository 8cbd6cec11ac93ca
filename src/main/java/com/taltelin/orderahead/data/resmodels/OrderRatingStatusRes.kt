/*
 * Gson reads from Data whether rating is allowed and the order's rating state as an int, 0 when
 * absent.
 */
package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName

/**
 * orderRated holds a RatingStatus apiValue.
 */
class OrderRatingStatusRes {
    @SerializedName("Data") var data: Data = Data()

    class Data {
        @SerializedName("IsRatingAllowed") var isRatingAllowed: Boolean = false
        @SerializedName("OrderRated") var orderRated: Int = 0
    }
}
