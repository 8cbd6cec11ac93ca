/*
 * Gson fills these fields from the matching JSON keys of one department group, its departments
 * included; any key absent from the JSON keeps the default set here.
 */
package com.taltelin.orderahead.data.dto

import com.google.gson.annotations.SerializedName

class DepartmentGroupDto {
    @SerializedName("DepartmentGroupId") var id: String = ""
    @SerializedName("DepartmentGroupName") var name: String = ""
    @SerializedName("ShortDesc") var shortDescription: String = ""
    @SerializedName("LongDesc") var longDescription: String = ""
    @SerializedName("LeadDays") var leadDays: Int = 0
    @SerializedName("SortOrder") var sortOrder: Int = 0
    @SerializedName("AllowSameDay") var allowSameDay: Boolean = false
    /**
     * Empty, not null, when absent.
     */
    @SerializedName("Departments") var departmentDtoList: List<DepartmentDto> = ArrayList()
}
