/*
 * Fetches the departments for a store from the department data source and, for guests, can cache
 * them in app settings. The store comes from the params or, failing that, the saved store. The
 * cache write happens only when the fetch succeeds.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.DepartmentDataSource
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.Store
import io.reactivex.Single

class GetDepartmentsUseCase(private val departmentDataSource: DepartmentDataSource,
                            private val appSettings: AppSettingsDataSource) :
    UseCase<GetDepartmentsUseCase.GetDepartmentsParams, Single<List<Department>>>() {

    override fun execute(params: GetDepartmentsParams?): Single<List<Department>> {

        // With null params the saved store is used and nothing is cached, because saveDepartments
        // is then read as false.
        val store = params?.store ?: appSettings.getStore()
        val sectionName = appSettings.buildConfigs.sectionName
        return departmentDataSource.getDepartments(store.number.toString(), sectionName, store.divisionCode)
            .doOnSuccess {
                // don't override depts if different store is used to grab depts!!
                // Save Departments to App Settings only for guests
                if (params?.saveDepartments == true && appSettings.isGuest() && store == appSettings.getStore()) {
                    appSettings.departments = it
                }
            }
    }

    class GetDepartmentsParams(val store: Store, val saveDepartments: Boolean = false)
}
