/*
 * Maps numeric REST error code strings to named types. Lookup returns the first constant whose
 * code equals the given string, ignoring case, or null when none does; for example, "1002" gives
 * ERROR_CODE_AUTH_FAIL.
 */
package com.taltelin.orderahead.domain.models

enum class RestErrorCodeType(val value: String) {

    ERROR_CODE_DIVISION_NOT_FOUND("1007"),
    ERROR_CODE_INVALID_AUTH_REQUEST("1004"),
    ERROR_CODE_AUTH_FAIL("1002"),
    REQUEST_DATA_NOT_FOUND("1084"),
    VALIDATION_ERROR("1001"),
    GENERAL_ERROR("1099");

    companion object {
        fun findEnumFromValue(lookupValue: String): RestErrorCodeType? {
            return values().firstOrNull { it.value.equals(lookupValue, ignoreCase = true) }
        }
    }
}
