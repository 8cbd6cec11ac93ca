package com.taltelin.orderahead.domain.models

/**
 * Equality and hash use id alone, as groups are map keys.
 */
class DepartmentGroup(
    var id: String,
    var name: String,
    var shortDesc: String? = null,
    var longDesc: String? = null,
    var leadDays: Int = 0,
    var sortOrder: Int = 0,
    var allowSameDay: Boolean = false
) : BaseModel() {

    override fun equals(other: Any?): Boolean {
        return other is DepartmentGroup && id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
