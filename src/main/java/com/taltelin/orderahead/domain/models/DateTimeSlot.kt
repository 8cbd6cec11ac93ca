/*
 * Pairs a calendar date with its list of time slots, each marked as ASAP or selected.
 */
package com.taltelin.orderahead.domain.models

import org.joda.time.LocalDate

data class DateTimeSlot(var date: LocalDate, var timeSlot: List<TimeSlot>) : BaseModel() {

    data class TimeSlot(
        var time: String,
        var isASAP: Boolean = false,
        var isSelected: Boolean = false
    ) : BaseModel()

}
