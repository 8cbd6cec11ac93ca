/*
 * Alert types, each with a display string. Declaration order gives the ordinal that OutageData
 * ranks by. Lookup ignores case and returns null when nothing matches.
 */
package com.taltelin.orderahead.domain.models

enum class OutageAlertType(val value: String) {

    ERROR("Error"),
    APP_UPDATE("App Update"),
    WARNING("Warning"),
    WARNING_UPGRADE("Warning upgrade");

    companion object {
        fun findEnumFromValue(lookupString: String): OutageAlertType? {
            return values().firstOrNull { it.value.equals(lookupString, ignoreCase = true) }
        }
    }
}
