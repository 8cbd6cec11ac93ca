package com.taltelin.orderahead.domain.models

enum class DateFormatType private constructor(val value: String) {

    /**
     * Formatted Date: Oct 4, 2016
     */
    MMM_D_YYYY("MMM d, YYYY"),

    /**
     * Formatted Date: 2016
     */
    YYYY("YYYY"),

    /**
     * Formatted Date: Tue, Oct 1
     */
    DAY_MMM_D("EEE, MMM d"),

    /**
     * Formatted Date: Oct 1
     */
    MMM_D("MMM d"),

    /**
     * Formatted Date: 10/04/2016
     */
    MM_DD_YYYY("MM/dd/yyyy"),

    /**
     * Formatted Date: 2016-10-04
     */
    YYYY_MM_dd("yyyy-MM-dd");


    companion object {

        /**
         * Matches the pattern string ignoring case, in declaration order; for example "mm/dd/yyyy"
         * gives MM_DD_YYYY. Returns null when nothing matches.
         */
        fun findEnumFromValue(lookupValue: String): DateFormatType? {
            for (v in DateFormatType.values()) {
                if (v.value.equals(lookupValue, true)) {
                    return v
                }
            }
            return null
        }
    }
}
