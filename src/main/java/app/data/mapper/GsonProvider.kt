/*
 * Builds one shared Gson whose registered adapter objects take over handling of specific response
 * and domain classes. The builder is configured once inside the private constructor, and the
 * companion's single instance exposes the result, so every caller gets the same Gson.
 */
package app.data.mapper

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.taltelin.orderahead.data.ds.CartProductDs
import com.taltelin.orderahead.data.ds.FirstAvailableTimeSlotResDs
import com.taltelin.orderahead.data.ds.OutageDataDs
import com.taltelin.orderahead.data.ds.OutageServiceResDs
import com.taltelin.orderahead.data.ds.ProductDs
import com.taltelin.orderahead.data.ds.TimeSlotsResDs
import com.taltelin.orderahead.data.ds.UpcomingFeatureDs
import com.taltelin.orderahead.data.ds.UpcomingFeatureImageDs
import com.taltelin.orderahead.data.dto.CartProductDto
import com.taltelin.orderahead.data.dto.ProductDto
import com.taltelin.orderahead.data.resmodels.OutageServiceRes
import com.taltelin.orderahead.data.resmodels.TimeSlotsRes
import com.taltelin.orderahead.domain.models.OutageData
import com.taltelin.orderahead.domain.models.UpcomingFeature
import com.taltelin.orderahead.domain.reqmodels.FirstAvailableTimeSlotRes

class GsonProvider private constructor() {

    /**
     * The property initializer runs configureBuilder before create(), so every adapter is in place
     * before the Gson exists. A Gson instance is safe to share across threads.
     */
    val gson: Gson = GsonBuilder().apply {
        configureBuilder(this)
    }.create()

    /**
     * registerTypeAdapter applies to the exact class given, so subclasses of these types do not
     * pick up these adapters.
     */
    private fun configureBuilder(builder: GsonBuilder) {
        builder.registerTypeAdapter(OutageServiceRes::class.java, OutageServiceResDs())
        builder.registerTypeAdapter(OutageData::class.java, OutageDataDs())
        builder.registerTypeAdapter(ProductDto::class.java, ProductDs())
        builder.registerTypeAdapter(CartProductDto::class.java, CartProductDs())
        builder.registerTypeAdapter(FirstAvailableTimeSlotRes::class.java, FirstAvailableTimeSlotResDs())
        builder.registerTypeAdapter(TimeSlotsRes::class.java, TimeSlotsResDs())
        builder.registerTypeAdapter(UpcomingFeature::class.java, UpcomingFeatureDs())
        builder.registerTypeAdapter(UpcomingFeature.Image::class.java, UpcomingFeatureImageDs())
    }

    companion object {
        /**
         * Created eagerly when the companion is first initialized, which together with the private
         * constructor makes this the only instance.
         */
        val instance = GsonProvider()
    }
}
