/*
 * Refreshes a store and loads its departments. The given store, or the saved one when null, is
 * fetched again by number, and the fresh copy keeps the old distance and replaces the saved store.
 * Departments then come from GetDepartmentsUseCase for the requested store. They are saved only if
 * that store still equals the saved store.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.StoreDataSource
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.Store
import io.reactivex.Single
import io.reactivex.functions.Function

class GetStoreDepartmentsUseCase(private val getDepartmentsUseCase: GetDepartmentsUseCase,
                                 private val storeDataSource: StoreDataSource,
                                 private val appSettings: AppSettingsDataSource)
    : UseCase<Store?, Single<List<Department>>>() {

    override fun execute(store: Store?): Single<List<Department>> {
        val _store = store ?: appSettings.store
        return storeDataSource.getStore(_store.number.toString())
                .doOnSuccess { store ->
                    store.distance = _store.distance
                    appSettings.store = store
                }.flatMap(StoreDepartmentsMapper(_store))
    }

    private inner class StoreDepartmentsMapper(private val store: Store) : Function<Store, Single<List<Department>>> {
        override fun apply(it: Store): Single<List<Department>> {
            return getDepartmentsUseCase.execute(GetDepartmentsUseCase.GetDepartmentsParams(store))
                    .doOnSuccess(DepartmentsSaver())
        }

        // Saves the departments only while the requested store is still the current one
        internal inner class DepartmentsSaver : io.reactivex.functions.Consumer<List<Department>> {
            override fun accept(departments: List<Department>) {
                // If a different store was saved after the request began, these departments are
                // dropped.
                if (store == appSettings.store) {
                    appSettings.departments = departments
                }
            }

        }
    }
}
