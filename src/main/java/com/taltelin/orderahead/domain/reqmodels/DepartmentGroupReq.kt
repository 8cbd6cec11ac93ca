/*
 * Order request body holding the order date, time slot and product items, each sent under its
 * SerializedName key.
 */
package com.taltelin.orderahead.domain.reqmodels

import com.google.gson.annotations.SerializedName

data class DepartmentGroupReq(@SerializedName("OrderDate")var date:String,
                              @SerializedName("ASAP") var asapTimeSlot:String? =null,
                              @SerializedName("TimeSlot") var timeSlot:String,
                              @SerializedName("OrderItems")var orderDepartmentGroupReq : List<ProductReq>):BaseReq()
