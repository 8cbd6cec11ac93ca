/*
 * The response's Data array becomes the department group list, empty when Data is absent.
 */
package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName
import com.taltelin.orderahead.data.dto.DepartmentGroupDto

class DepartmentGroupsRes {
    @SerializedName("Data") var departmentGroupsDto: List<DepartmentGroupDto> = ArrayList()
}
