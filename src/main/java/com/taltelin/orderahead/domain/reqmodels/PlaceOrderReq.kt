package com.taltelin.orderahead.domain.reqmodels

import com.google.gson.annotations.SerializedName

/**
 * The customer's details and one entry per department group, each with its pickup time and items.
 */
class PlaceOrderReq(
    @SerializedName("FullName") var fullName: String,
    @SerializedName("Email") var email: String,
    @SerializedName("MobileNumber") var mobile: String?,
    @SerializedName("LoyaltyCard") var loyaltyCard: String?,
    @SerializedName("SMSNotification") var smsEnabled: Boolean,
    @SerializedName("EmailNotification") var emailEnabled: Boolean,
    @SerializedName("GUID") var guid: String,
    @SerializedName("DepartmentGroups") var departmentGroups: List<DepartmentGroupReq>
) : BaseReq()
