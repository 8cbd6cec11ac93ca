package com.taltelin.orderahead.domain.models

/**
 * apiValue is the order-rated value of the rating status response.
 */
enum class RatingStatus(val apiValue: Int) {
    NOT_RATED(0),
    RATED(1),
    SKIP(2)
}
