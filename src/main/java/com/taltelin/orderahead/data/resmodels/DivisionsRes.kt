/*
 * Gson reads the divisions from Data.Divisions; an absent level leaves an empty Data or list.
 */
package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName
import com.taltelin.orderahead.data.dto.DivisionDto

class DivisionsRes {
    @SerializedName("Data") var data: Data = Data()

    class Data {
        @SerializedName("Divisions") var divisionsDto: List<DivisionDto> = ArrayList()
    }
}
