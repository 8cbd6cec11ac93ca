/*
 * Holds lists of the first available dates and time slots, both starting empty.
 */
package com.taltelin.orderahead.domain.reqmodels

import java.util.ArrayList

class FirstAvailableTimeSlotRes {
    var firstAvailableDate: List<String> = ArrayList()
    var timeSlots: List<String> = ArrayList()
}
