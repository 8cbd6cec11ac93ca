/*
 * Holds one analytics event for Gson to serialize, with each JSON key taken from its
 * @SerializedName annotation rather than the Kotlin name. The constructor takes the session,
 * device, event name and timestamp. The location, login, store and product fields start as null
 * and are set after construction.
 */
package com.taltelin.orderahead.domain.models

import com.google.gson.annotations.SerializedName

/**
 * Model for storing the details of a particular event.
 */
class MLAnalyticEvent(
    @SerializedName("SessionId") var sessionId: String,
    @SerializedName("DeviceId") var deviceId: String,
    @SerializedName("EventName") var name: String,
    @SerializedName("EventTimesTamp") var timestamp: Long,
) : BaseModel() {

    /**
     * Values for the name field; the sent string can differ from the constant's name, as with
     * EVENT_SELECT_ITEM sending VIEW_ITEM.
     */
    companion object {
        const val EVENT_START_SESSION = "START_SESSION"
        const val EVENT_SELECT_ITEM = "VIEW_ITEM"
        const val EVENT_ADD_TO_CART = "ADD_TO_CART"
        const val EVENT_REMOVE_FROM_CART = "REMOVE_FROM_CART"
        const val EVENT_PLACE_ORDER = "PURCHASE"
        const val EVENT_END_SESSION = "END_SESSION"
    }

    /**
     * Every event reports Android unless a caller reassigns this.
     */
    @SerializedName("source")
    var source = "Android"

    @SerializedName("Guid")
    var guid: String? = null

    @SerializedName("Longitude")
    var longitude: Double? = null

    @SerializedName("Latitude")
    var latitude: Double? = null

    @SerializedName("IsLoginUser")
    var isLoginUser: Boolean? = null

    @SerializedName("City")
    var city: String? = null

    @SerializedName("Country")
    var country: String? = null

    @SerializedName("StoreNo")
    var storeNo: String? = null

    @SerializedName("DivisionCode")
    var divisionCode: String? = null

    /**
     * Stays null unless assigned, and Gson's default settings then leave the key out of the JSON.
     */
    @SerializedName("ProductList")
    var productList: List<Product>? = null

    /**
     * Builds up a single instance product listing.
     */
    class Product(
        @SerializedName("ProductName") var name: String,
        @SerializedName("UPC") var upc: String? = null,
        @SerializedName("Price") var price: Double,
        @SerializedName("SalePrice") var salePrice: Double? = null,
        @SerializedName("CategoryId") var categoryId: String? = null,
        @SerializedName("DepartmentId") var departmentId: String? = null,
        @SerializedName("DepartmentGroupId") var departmentGroupId: String? = null,
        @SerializedName("IsPromotionalProduct") var isFreshDealProduct: Boolean = false,
        @SerializedName("IsRecommendedItem") var isRecommendedItem: Boolean = false,
        @SerializedName("VariantGroupName") var variantGroupName: String? = null,
        @SerializedName("VariantId") var variantId: String? = null
    )

}
