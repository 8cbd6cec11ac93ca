/*
 * Finds stores in the divisions that match a division initial. The division list is fetched first,
 * and DivisionCodesJoiner joins it into a comma-separated code string. That string is then passed
 * with the page to a location search, an address search or a plain listing, chosen by the StoresBy
 * subtype in the query.
 */
package app.usecase

import app.data.source.StoreDataSource
import com.taltelin.orderahead.domain.models.Division
import com.taltelin.orderahead.domain.models.Store
import io.reactivex.Single
import io.reactivex.functions.Function

class GetStoresByDivisionUseCase(private val storeDataSource: StoreDataSource)
    : UseCase<GetStoresByDivisionUseCase.StoresQuery, Single<List<Store>>>() {

    /**
     * The page is a var, so the same criteria object can be advanced to later pages.
     */
    abstract class StoresBy(var page: Int)

    class ByLocation(val latitude: Double,
                     val longitude: Double, page: Int): StoresBy(page)

    class ByAddress(val address: String, page: Int) : StoresBy(page)

    class StoresQuery(val divisionInitial: String, val storesBy: StoresBy)

    private var page = 1

    override fun execute(query: StoresQuery?): Single<List<Store>> {
        // The query's page is kept in a field shared by every call on this instance.
        page = query!!.storesBy.page
        return storeDataSource.getDivisions(query.divisionInitial)
                .map(DivisionCodesJoiner)
                .flatMap { divisions ->
                    val storesBy = query.storesBy
                    // Any StoresBy subclass other than the two handled here falls back to
                    // getStores with only the divisions and the page.
                    when(storesBy) {
                        is ByLocation ->
                            storeDataSource.getStoresByLocation(divisions, storesBy.latitude.toString(),
                                    storesBy.longitude.toString(), page)
                        is ByAddress  -> storeDataSource.getStoresByAddress(divisions, storesBy.address, page)
                        else          -> storeDataSource.getStores(divisions, page)
                    }
                }
    }

    internal object DivisionCodesJoiner : Function<List<Division>, String> {
        override fun apply(divisions: List<Division>): String {
            val buffer = StringBuffer()
            // Codes are joined with commas and no spaces, so codes A, B and C give "A,B,C".
            divisions.forEachIndexed { index, division ->
                buffer.append(when {
                    index == 0 -> division.code
                    else -> "," + division.code
                })
            }
            return buffer.toString()
        }
    }
}
