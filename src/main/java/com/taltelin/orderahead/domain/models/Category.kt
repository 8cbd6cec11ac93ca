/*
 * Category model compared and hashed by id alone, so copies with different names but one id match.
 */
package com.taltelin.orderahead.domain.models

class Category(var id: String, var name: String) : BaseModel() {

    override fun equals(other: Any?): Boolean {
        val category = other as Category
        return id == category.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
