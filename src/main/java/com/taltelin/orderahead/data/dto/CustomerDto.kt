/*
 * Gson maps each annotated key onto these fields; missing keys leave the empty defaults, and the
 * nested card stays null when LoyaltyCard is absent.
 */
package com.taltelin.orderahead.data.dto

import com.google.gson.annotations.SerializedName

class CustomerDto {
    @SerializedName("CustomerId") var id: String = ""
    @SerializedName("FirstName") var firstName: String = ""
    @SerializedName("LastName") var lastName: String = ""
    @SerializedName("Email") var email: String = ""
    @SerializedName("PhoneNumbers") var phoneNumbers: List<PhoneNumberDto> = ArrayList()
    @SerializedName("LoyaltyCard") var loyaltyCard: LoyaltyCardDto? = null

    class LoyaltyCardDto {
        @SerializedName("CardNumber") var cardNumber: String? = null
    }
}
