/*
 * Holds one outage alert and ranks alerts by the declaration order of their type. A force-update
 * APP_UPDATE is ranked as ERROR, so it sorts first along with errors.
 */
package com.taltelin.orderahead.domain.models

import com.google.gson.annotations.SerializedName

class OutageData : BaseModel(), Comparable<OutageData> {
    var alertType: OutageAlertType? = null
    var isForceUpdate: Boolean = false
    var alertId: String = ""
    var message: String = ""
    var feature = Feature.NONE

    var device: String = ""
    var version: String = ""

    enum class Feature(val value: String) {
        @SerializedName("0")
        ALL("0"),

        @SerializedName("FreshApp")
        FRESH_APP("Fresh App"),

        NONE("None")
    }

    /**
     * Both alertTypes must be non-null. For example, a forced APP_UPDATE (ordinal 1) against
     * WARNING (2) is ranked as ERROR (0), so the result is -1.
     */
    override fun compareTo(other: OutageData): Int {
        val otherOrdinal = other.alertType!!.ordinal
        var ordinal: Int = alertType!!.ordinal
        if (alertType === OutageAlertType.APP_UPDATE && isForceUpdate) {
            ordinal = OutageAlertType.ERROR.ordinal
        }

        if (ordinal == otherOrdinal) {
            return 0
        }

        return if (ordinal > otherOrdinal) 1 else -1
    }

}
