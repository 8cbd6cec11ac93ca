package app.data.source

import com.taltelin.orderahead.domain.models.AppBuildConfigs
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Customer
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.DeviceInfo
import com.taltelin.orderahead.domain.models.DivisionGuidCID
import com.taltelin.orderahead.domain.models.LocationAddress
import com.taltelin.orderahead.domain.models.MLAnalyticEvent
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.domain.models.Store
import com.taltelin.orderahead.domain.models.Variant

/**
 * Each accessor pair, such as setStore and getStore, reads and writes one stored value; sections
 * group them by the feature that uses them.
 */
interface AppSettingsDataSource {
    //App
    fun setLocale(value: String)
    fun setAccessToken(value: String)
    fun setLoggedIn(value: Boolean)
    fun setAlertId(value: String)
    fun setFirstLaunch(value: Boolean)
    fun setSessionId(value: String)
    fun setDeviceId(value: String)
    fun setLastMlEvent(value: MLAnalyticEvent)

    //CartUseCase
    fun getCartProducts(): List<CartProduct>
    /**
     * CartUseCase relies on this list being mutable once read back.
     */
    fun setCartProducts(cartProducts: List<CartProduct>)
    fun clearCart()

    //DivisionLocal
    fun setDivisions(divisions: List<DivisionGuidCID>)

    //StoreLocal
    fun setZipCode(value: String)
    fun setStore(store: Store)
    fun setStoreName(value: String)
    fun setStoreId(value: String)
    fun setLocationAddress(locationAddress: LocationAddress)
    fun setAddress(address: String)
    fun setCity(city: String)
    fun clearLocation()

    //VariantLocal
    fun getVariants(): List<Variant>
    fun setVariants(variants: List<Variant>)
    fun clearVariants()

    //OrderLocal
    fun getOrders(): List<Order>
    fun setOrders(orders: List<Order>)
    fun clearOrders()

    //DepartmentLocal
    fun getDepartment(name: String): Department?
    fun getDepartments(): List<Department>
    fun setDepartments(departments: List<Department>)
    fun clearDepartments()

    //App
    fun getLocale(): String
    fun getBuildConfigs(): AppBuildConfigs
    fun getDivisionCode(): String
    fun getUserId(): String
    /**
     * Non-null, unlike getStore, so a customer value is always returned.
     */
    fun getCustomer(): Customer
    fun getAccessToken(): String
    fun getDivisions(): List<DivisionGuidCID>
    fun setCustomer(customer: Customer)
    fun setBuildConfigs(appBuildConfigs: AppBuildConfigs)

    //StoreLocal
    fun getPostalCode(): String
    fun getCity(): String
    fun getStoreName(): String
    fun getStoreId(): String
    fun getRegion(): String
    fun getZipCode(): String
    /**
     * Nullable: callers must handle the case where no store is stored.
     */
    fun getStore(): Store?

    //DeviceInfo
    fun getDeviceInfo(): DeviceInfo

    //App
    fun isLoggedIn(): Boolean

    //AlertLocal
    fun getAlertId(): String

    //App
    fun getSessionId(): String
    fun isLocationEnabled(): Boolean
    fun isLocationEnabledFlag(): Boolean
    fun getAppVersion(): String
    /**
     * Holds the event last saved through setLastMlEvent.
     */
    fun getLastMlEvent(): MLAnalyticEvent

    //LocationAddressLocal
    fun getLocationAddress(): LocationAddress

    //AlertLocal
    fun clearAlerts()
    /**
     * OutageUseCase uses these two: dismissed warnings are hidden, and stored update alerts are
     * not shown again.
     */
    fun containsAlert(alertId: String): Boolean
    fun isAlertDismissed(id: String): Boolean

    //App
    fun clearCache()
    fun clearSession()
    fun isFirstLaunch(): Boolean
}
