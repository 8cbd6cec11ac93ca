/*
 * Gson reads two lists from Data, department groups and products; each list, and Data itself,
 * stays at its empty default when absent.
 */
package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName
import com.taltelin.orderahead.data.dto.DepartmentGroupDto
import com.taltelin.orderahead.data.dto.ProductDto

class SearchRes {
    @SerializedName("Data") var data: Data = Data()

    class Data {
        @SerializedName("DepartmentGroups") var departmentGroupsDto: List<DepartmentGroupDto> = ArrayList()
        @SerializedName("Products") var productsDto: List<ProductDto> = ArrayList()
    }
}
