/*
 * Fetches department groups for a store section and flattens them into one list of departments,
 * each mapped together with its parent group.
 */
package app.analytics

import app.api.orderahead.OrderAheadService
import app.data.mapper.DtoMapper
import app.data.source.DepartmentDataSource
import com.taltelin.orderahead.data.resmodels.DepartmentGroupsRes
import com.taltelin.orderahead.domain.models.Department

class DepartmentRepository(private val service: OrderAheadService):BaseRepository(),DepartmentDataSource {
    override fun getDepartments(storeId: String, sectionName: String, division:String): io.reactivex.Single<List<Department>> {
        return service.getDepartmentGroups(storeId,sectionName,division).map { DepartmentsMapper.apply(it) }
    }

    object DepartmentsMapper{
        /**
         * Groups are walked in response order, and each group's departments are appended after the
         * previous group's. A group with an empty list adds nothing, and groups of 2 and 3
         * departments give a list of 5.
         */
        fun apply(it: DepartmentGroupsRes): java.util.ArrayList<Department> {
            val departments = ArrayList<Department>()
            for(d in it.departmentGroupsDto){
                // The group is mapped once and shared by every department mapped from it.
                val departmentGroup = DtoMapper.toDepartmentGroup(d)
                d.departmentDtoList.map {
                    DtoMapper.toDepartment(it,departmentGroup) }.let { departments.addAll(it) }
            }
            return departments
        }
    }

}
