/*
 * A phone number with a type tag, such as the mobile or home constants.
 */
package com.taltelin.orderahead.domain.models

class PhoneNumber(var type: String, var value: String) {

    companion object {
        const val TYPE_MOBILE = "mobile"
        const val TYPE_HOME = "home"
    }

}
