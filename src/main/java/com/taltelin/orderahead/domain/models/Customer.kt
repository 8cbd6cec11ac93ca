/*
 * Holds a customer's identity, phone numbers and notification settings, and derives a display name
 * and a single contact number from them.
 */
package com.taltelin.orderahead.domain.models

class Customer(
    var id: String,
    var firstName: String,
    var lastName: String,
    var email: String,
    var phoneNumbers: List<PhoneNumber> = ArrayList(),
    var loyaltyCard: String? = null,
    var isOrderEmailNotificationEnabled: Boolean = false,
    var isOrderSMSNotificationEnabled: Boolean = true,
    var isRatingAllowed: Boolean = true
) : BaseModel() {


    /**
     * Joined with one space, so an empty first or last name leaves a leading or trailing space.
     */
    val fullName: String
        get() = firstName + ' ' + lastName

    val mobileNumber: String?
        get() {
            // Takes the first mobile number, falls back to the first home number, and returns null
            // when the list is empty or holds neither type.
            if (phoneNumbers.isNotEmpty()) {
                val contactNumbers = phoneNumbers.filter { it.type == PhoneNumber.TYPE_MOBILE }
                if (contactNumbers.isNotEmpty()) {
                    return contactNumbers.first().value
                } else {
                    val contactNumbers = phoneNumbers.filter { it.type == PhoneNumber.TYPE_HOME }
                    return if (contactNumbers.isNotEmpty()) contactNumbers.first().value else null
                }
            } else {
                return null
            }
        }
}
