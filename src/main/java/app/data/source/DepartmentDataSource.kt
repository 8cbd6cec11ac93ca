package app.data.source

import com.taltelin.orderahead.domain.models.Department
import f.a.k_2

/**
 * Results are scoped to the given division and store.
 */
interface DepartmentDataSource {
    fun getDepartments(version: String, divisionCode: String, storeId: String): k_2<List<Department>>
}
