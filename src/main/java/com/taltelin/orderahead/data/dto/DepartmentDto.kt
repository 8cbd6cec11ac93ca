/*
 * Plain Gson target for a department: keys map through the annotations, and fields keep their
 * defaults when a key is absent.
 */
package com.taltelin.orderahead.data.dto

import com.google.gson.annotations.SerializedName

/**
 * FirstTimeSlot and CutOffTime are "HH:mm"; SlotIncrementTime and LeadTime count the unit their
 * option names (Department.TimeUnit apiValue).
 */
class DepartmentDto {
    @SerializedName("DepartmentId") var id: String = ""
    @SerializedName("DepartmentName") var name: String = ""
    /**
     * Description, banner, time text and image links start null rather than empty, so readers must
     * allow for a missing value.
     */
    @SerializedName("Description") var description: String? = null
    @SerializedName("BannerImage") var bannerImage: String? = null
    @SerializedName("FirstTimeslot") var firstTimeslot: String? = null
    @SerializedName("CutOffTime") var cutOffTime: String? = null
    /**
     * Numeric fields read 0 and Active reads false when the key is absent, so a missing LeadTime
     * reads as a lead time of 0.
     */
    @SerializedName("SlotIncrementTime") var slotIncrementTime: Int = 0
    @SerializedName("IncrementTimeOption") var incrementTimeOption: Int = 0
    @SerializedName("LeadTime") var leadTime: Int = 0
    @SerializedName("LeadTimeOption") var leadTimeOption: Int = 0
    @SerializedName("SortOrder") var sortOrder: Int = 0
    @SerializedName("Active") var active: Boolean = false
    @SerializedName("Image150") var image150Link: String? = null
    @SerializedName("Image300") var image300Link: String? = null
    @SerializedName("Image600") var image600Link: String? = null
    @SerializedName("Image800") var image800Link: String? = null
    @SerializedName("Image1024") var image1024Link: String? = null
}
