/*
 * Gets a GUID from the service, either by saving one for a division, email and cid or by creating
 * one for an email and device. In both cases it unwraps the guid string from the response.
 */
package app.analytics

import app.api.orderahead.OrderAheadService
import app.data.source.CouponDataSource
import com.taltelin.orderahead.data.resmodels.CreateGUIDRes
import com.taltelin.orderahead.data.resmodels.SaveGuidRes

class GuidRepository(private val service: OrderAheadService): BaseRepository(), CouponDataSource {


    override fun saveGuid(divisionCode: String, email: String, cid: String): io.reactivex.Single<String> {
        return service.saveGuid(divisionCode,email, cid).map {
            SaveGuidMapper.apply(it)
        }
    }

    override fun createGuid(email: String, deviceId: String): io.reactivex.Single<String> {
        return service.createGuid(email,deviceId).map {
            CreateGuidMapper.apply(it)
        }
    }

    object SaveGuidMapper{
        fun apply(saveGuidRes: SaveGuidRes): String {
            // If the response has no data, the !! throws inside map and the saveGuid Single
            // errors.
            return saveGuidRes.data!!.guid
        }
    }

    object CreateGuidMapper{
        fun apply(it: CreateGUIDRes): String {
            return it.data.guid
        }
    }
}
