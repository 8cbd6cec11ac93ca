/*
 * Wraps the service's store calls and maps each response DTO to domain models. The three
 * store-list methods call service.getStores in different forms: with coordinates, with address
 * text, or with only divisions and page. The divisions string and page number are passed through
 * unchanged. Feedback is forwarded as a Completable.
 */
package app.analytics

import app.api.orderahead.OrderAheadService
import app.data.mapper.DtoMapper
import app.data.source.StoreDataSource
import com.taltelin.orderahead.domain.models.Division
import com.taltelin.orderahead.domain.models.Store
import com.taltelin.orderahead.domain.reqmodels.FeedBackReq
import io.reactivex.Completable
import io.reactivex.Single

class StoreRepositoryImpl(private val service: OrderAheadService) : BaseRepository(), StoreDataSource {
    override fun getDivisions(divisionInitial: String): Single<List<Division>> {
        // divisionInitial is sent as given, and every division DTO in the response becomes one
        // Division, in response order.
        return service.getDivisions(divisionInitial).map {
            it.data.divisionsDto.map {
                DtoMapper.toDivision(it)
            }
        }
    }

    override fun getStore(storeNumber: String): Single<Store> {
        // Only the response's storeDto is mapped, so one request gives one Store.
        return service.getStoreDetail(storeNumber).map {
            DtoMapper.toStore(it.storeDto)
        }
    }

    override fun getStoresByLocation(divisions: String, latitude: String, longitude: String, page: Int): Single<List<Store>> {
        // Latitude and longitude stay strings and are not parsed here; page is passed by name.
        return service.getStores(divisions, latitude, longitude, page = page).map {
            it.data.storeDto.map {
                DtoMapper.toStore(it)
            }
        }
    }

    /**
     * Searches around the given address text instead of coordinates.
     */
    override fun getStoresByAddress(divisions: String, address: String, page: Int): Single<List<Store>> {
        return service.getStores(divisions, address, page = page).map {
            it.data.storeDto.map {
                DtoMapper.toStore(it)
            }
        }
    }

    /**
     * Only the divisions and page are sent, with no location, so results are not narrowed by
     * position.
     */
    override fun getStores(divisions: String, page: Int): Single<List<Store>> {
        return service.getStores(divisions, page).map {
            it.data.storeDto.map {
                DtoMapper.toStore(it)
            }
        }
    }

    /**
     * Forwards the request with no mapping, so the caller gets the service's completion or error
     * directly.
     */
    override fun sendFeedback(feedBackReq: FeedBackReq): Completable {
        return service.sendFeedback(feedBackReq)
    }
}
