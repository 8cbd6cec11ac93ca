package app.data.source

import com.taltelin.orderahead.domain.models.Division
import com.taltelin.orderahead.domain.models.Store
import com.taltelin.orderahead.domain.reqmodels.FeedBackReq
import f.a.b_2
import f.a.k_2

interface StoreDataSource {
    fun getStore(storeId: String): k_2<Store>
    /**
     * radius bounds the store lookup for the division.
     */
    fun getStores(divisionCode: String, radius: Int): k_2<List<Store>>
    fun getDivisions(version: String): k_2<List<Division>>
    /**
     * Coordinates are passed as strings, not numbers.
     */
    fun getStoresByLocation(version: String, latitude: String, longitude: String, radius: Int): k_2<List<Store>>
    /**
     * Same radius rule as the location lookup, keyed by zip code.
     */
    fun getStoresByZip(version: String, zipCode: String, radius: Int): k_2<List<Store>>
    fun sendFeedback(feedBackReq: FeedBackReq): b_2
}
