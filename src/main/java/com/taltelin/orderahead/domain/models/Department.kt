package com.taltelin.orderahead.domain.models

import org.joda.time.LocalTime
import org.joda.time.format.DateTimeFormat

data class Department(
    /**
     * A unique identifier for this department
     */
    var id: String,

    /**
     * the name of the department
     */
    var name: String,

    /**
     * the corresponding department group to which the department belongs.
     */
    var departmentGroup: DepartmentGroup,

    /**
     * the link to the banner image for the department.
     */
    var bannerImage: String? = null,

    /**
     * a brief description of the department.
     */
    var description: String? = null,

    /**
     * Time in milliseconds which the department will be open for pickup for this department.
     */
    var firstTimeSlot: Long = 0,

    /**
     * the time (in milliseconds) after which an order cannot be placed for the day.
     */
    var cutOffTime: Long = 0L,

    /**
     * The interval to advance from one time slot to the next, in milliseconds
     */
    var slotIncrementTime: Long = 0L,

    /**
     * lead time for order from the department, in milliseconds
     */
    var leadTime: Long = 0L,

    /**
     * a list of image links for the department.
     */
    var imageLinks: ImageLinks,

    /**
     * the relative sort order for this department.
     */
    var sortOrder: Int = 0,

    var isInactive: Boolean = false
) : BaseModel() {

    /**
     * Equality compares id and departmentGroup only; the other fields are ignored.
     */
    override fun equals(other: Any?): Boolean {
        val department = other as Department
        return id == department.id && departmentGroup == department.departmentGroup
    }

    /**
     * cutOffTime is printed as an epoch instant in the formatter's zone, so the default pattern
     * gives text like "5:30 PM".
     */
    fun getCloseTime(timeFormat: String = DISPLAY_TIME_FORMAT): String {
        return DateTimeFormat.forPattern(timeFormat).print(cutOffTime)

    }

    fun getOpenTime(timeFormat: String = DISPLAY_TIME_FORMAT): String {
        return DateTimeFormat.forPattern(timeFormat).print(firstTimeSlot)

    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + departmentGroup.hashCode()
        return result
    }

    val isOpen: Boolean get() {
        // A cutOffTime of 0 means no cutoff, so the department is always open. Otherwise it holds
        // the cut-off as a time of day (on the epoch's first day), compared with the time now.
        return cutOffTime == 0L || LocalTime().isBefore(LocalTime(cutOffTime))
    }

    val isSameDayPickup: Boolean get() {
        // Zero or negative leadDays both count as same-day.
        return departmentGroup.leadDays <= 0
    }

    /**
     * Returns null unless pickup is same-day. For example, leadTime 120000 and slotIncrementTime
     * 30000 give 120, 30 and 150, then 2 and 2, producing "2 - 2:30 hour".
     */
    fun preparationTimeForSameDayPickup(): String? {
        var prepTime: String? = null
        var slotIncTimeUnit: String?

        if (isSameDayPickup) {
            var minTimeForSlots = leadTime.div(1000) // mills to secs
            val slotIncrement = slotIncrementTime.div(1000) // mills to secs

            // The upper bound adds the increment only when the lead time is at least one
            // increment; otherwise it is the increment alone.
            var maxTimeForSlots = if (minTimeForSlots >= slotIncrement) {
                slotIncrement + minTimeForSlots
            } else {
                slotIncrement
            }

            // Both bounds must reach 60 before they are scaled; integer division drops any
            // remainder.
            if (minTimeForSlots >= 60 && maxTimeForSlots >= 60) {
                minTimeForSlots /= 60
                maxTimeForSlots /= 60
                slotIncTimeUnit = TIME_UNIT_HOUR
            } else {
                slotIncTimeUnit = TIME_UNIT_MINUTE
            }

            // With the hour unit, an increment under 60 is appended after the upper bound as
            // ":increment".
            prepTime = if (slotIncrement < 60 && slotIncTimeUnit == TIME_UNIT_HOUR) {
                "$minTimeForSlots - $maxTimeForSlots:$slotIncrement $slotIncTimeUnit"
            } else {
                "$minTimeForSlots - $maxTimeForSlots $slotIncTimeUnit"
            }

        }

        return prepTime
    }

    override fun toString(): String {
        return "Department(id=$id, name=$name, departmentGroup=$departmentGroup, bannerImage=$bannerImage, description=$description, firstTimeSlot=$firstTimeSlot, cutOffTime=$cutOffTime, slotIncrementTime=$slotIncrementTime, leadTime=$leadTime, imageLinks=$imageLinks, sortOrder=$sortOrder, isInactive=$isInactive)"
    }

    enum class TimeUnit(val apiValue: Int) {
        HOUR(2),
        MINUTE(1)
    }

    companion object {
        private const val DISPLAY_TIME_FORMAT = "h:mm a"
        private const val TIME_UNIT_HOUR = "hour"
        private const val TIME_UNIT_MINUTE = "mins"
    }

}
