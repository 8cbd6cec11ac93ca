package com.taltelin.orderahead.domain.models

/**
 * An error the API returned: apiCode and name come from the body, httpCode from the response.
 */
class Error(var apiCode: Int, var name: String, var message: String) : BaseModel() {

    var httpCode: Int = 0

    enum class ApiCode(val value: Int) {
        /**
         * HTTP status of an expired or missing access token.
         */
        AUTH_ERROR(401),
        VALIDATION_ERROR(1001),
        SIGN_IN_SESSION_EXPIRED(1004),
        RECENT_ORDER_EMPTY(1084)
    }
}
