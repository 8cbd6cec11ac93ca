package app.data.source

import com.taltelin.orderahead.domain.models.Division
import com.taltelin.orderahead.domain.models.Store
import com.taltelin.orderahead.domain.reqmodels.FeedBackReq
import io.reactivex.Completable
import io.reactivex.Single

interface StoreDataSource {
    fun getStore(storeId: String): Single<Store>
    /**
     * radius bounds the store lookup for the division.
     */
    fun getStores(divisionCode: String, radius: Int): Single<List<Store>>
    fun getDivisions(version: String): Single<List<Division>>
    /**
     * Coordinates are passed as strings, not numbers.
     */
    fun getStoresByLocation(version: String, latitude: String, longitude: String, radius: Int): Single<List<Store>>
    /**
     * Same radius rule as the location lookup, keyed by zip code.
     */
    fun getStoresByZip(version: String, zipCode: String, radius: Int): Single<List<Store>>
    fun sendFeedback(feedBackReq: FeedBackReq): Completable
}
