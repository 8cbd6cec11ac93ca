package app.data.source

import com.taltelin.orderahead.domain.models.Division
import com.taltelin.orderahead.domain.models.Store
import com.taltelin.orderahead.domain.reqmodels.FeedBackReq
import io.reactivex.Completable
import io.reactivex.Single

interface StoreDataSource {
    fun getStore(storeId: String): Single<Store>
    /**
     * page is the page of results asked for.
     */
    fun getStores(divisions: String, page: Int): Single<List<Store>>
    fun getDivisions(divisionInitial: String): Single<List<Division>>
    /**
     * Coordinates are passed as strings, not numbers.
     */
    fun getStoresByLocation(divisions: String, latitude: String, longitude: String, page: Int): Single<List<Store>>
    /**
     * Paged like the location lookup, searched by address text.
     */
    fun getStoresByAddress(divisions: String, address: String, page: Int): Single<List<Store>>
    fun sendFeedback(feedBackReq: FeedBackReq): Completable
}
