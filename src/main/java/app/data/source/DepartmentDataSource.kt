/*
 * Declares the lookup of a store section's departments within a division.
 */
package app.data.source

import com.taltelin.orderahead.domain.models.Department
import io.reactivex.Single

interface DepartmentDataSource {
    fun getDepartments(storeId: String, sectionName: String, division: String): Single<List<Department>>
}
