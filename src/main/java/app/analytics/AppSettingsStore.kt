/*
 * Persists app settings, session tokens, the cart, placed orders, the chosen store and the
 * location through the static Prefs helper, turning objects into JSON with Gson, and reports
 * device facts read from Android system services. The init block configures Prefs before any other
 * member runs. setBuildConfigs then calls migratePrefs, which compares the stored
 * PREF_VERSION_CODE with the app's version code and clears or rewrites data kept in older formats.
 * Absent keys give null, false, 0, an empty string or an empty collection rather than an error.
 * clearSession wipes the store but writes the version code back, so migratePrefs sees the same
 * stored version afterwards.
 */
package app.analytics

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.collection.ArraySet
import app.data.mapper.CartProductMapper
import app.data.mapper.GsonProvider
import app.data.mapper.Prefs
import app.data.source.AppSettingsDataSource
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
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
import java.util.Locale

/**
 * Keeps app settings in the "pref1" Prefs store, opened in private mode. The auth refresh token,
 * departments, last ML event and build configs live only in memory and start empty for each new
 * instance.
 */
class AppSettingsStore(private val applicationContext: Context) : AppSettingsDataSource {

    companion object {}

    init {
        // Kotlin runs init blocks and property initializers in declaration order, so Prefs is set
        // up here before gson and buildConfigs are created and before any method touches Prefs.
        Prefs.PrefsInitializer().also {
            it.setContext(applicationContext)
            it.setMode(Context.MODE_PRIVATE)
            it.setName("pref1")
        }.build()
    }

    /**
     * Serialises the customer, orders, cart and variants, and is handed to CartProductMapper
     * during migration; divisions, store and location go through GsonProvider's instance instead.
     */
    private val gson: Gson = GsonBuilder().create()
    /**
     * Stays a default AppBuildConfigs until setBuildConfigs replaces it, so anything reading build
     * configs earlier, such as AuthRepository's token request, sees those defaults.
     */
    private var buildConfigs: AppBuildConfigs = AppBuildConfigs()

    override fun setBuildConfigs(appBuildConfigs: AppBuildConfigs) {
        this.buildConfigs = appBuildConfigs
        // The configs are stored first, and the migration uses the passed versionCode; every call
        // runs migratePrefs again, which changes nothing once the stored version is 275 or more.
        migratePrefs(appBuildConfigs.versionCode)
    }

    override fun getBuildConfigs(): AppBuildConfigs {
        return buildConfigs
    }

    override
    fun isLoggedIn(): Boolean {
        // The SIGN_IN flag is stored apart from every token key; isGuest reads ACCESS_TOKEN and
        // never this flag.
        return Prefs.getBoolean("SIGN_IN", false)
    }

    override fun setLoggedIn(isLoggedIn: Boolean) {
        Prefs.putBoolean("SIGN_IN", isLoggedIn)
    }

    override fun isLocationDialogShown(): Boolean {
        return Prefs.getBoolean("LOCATION_DIALOG_SHOWN_PREF", false)
    }

    override fun setLocationDialogShown(isLocationDialogShown: Boolean) {
        Prefs.putBoolean("LOCATION_DIALOG_SHOWN_PREF", isLocationDialogShown)
    }

    override fun getCustomer(): Customer? {
        // An absent key passes null to Gson, which returns null, so a customer that was never
        // stored reads as null.
        return gson.fromJson(Prefs.getString("CUSTOMER", null), Customer::class.java)
    }

    override fun setCustomer(customer: Customer) {
        Prefs.putString("CUSTOMER", gson.toJson(customer))
    }

    /**
     * Kept only in memory and unrelated to the persisted REFRESH_TOKEN key that getRefreshToken
     * and setRefreshToken use; the two values can differ.
     */
    private var authRefreshToken: String =
        ""

    override fun getAuthRefreshToken(): String {
        return this.authRefreshToken
    }

    override fun setAuthRefreshToken(authRefreshToken: String) {
        this.authRefreshToken = authRefreshToken
    }

    override fun getSessionId(): String? {
        return Prefs.getString("SESSION_ID", null)
    }

    override fun setSessionId(sessionId: String) {
        Prefs.putString("SESSION_ID", sessionId)
    }

    /**
     * True only while no "ACCESS_TOKEN" value is stored. setAccessToken writes that key and
     * clearAccessToken removes it.
     */
    override fun isGuest(): Boolean {
        return getAccessToken() == null
    }

    override fun getGuid(): String? {
        return Prefs.getString("GUID_KEY_FOR_ORDER", null)
    }

    /**
     * AUTH_TOKEN is its own key, so storing it leaves isGuest unchanged; only ACCESS_TOKEN decides
     * guest status.
     */
    override fun setAuthToken(authToken: String) {
        Prefs.putString("AUTH_TOKEN", authToken)
    }

    override fun getAuthToken(): String {
        return Prefs.getString("AUTH_TOKEN", "")
    }

    override fun getOrders(): List<Order> {
        // The TypeToken carries the List<Order> element type that erasure would otherwise lose; an
        // absent key skips parsing and returns a new empty ArrayList.
        val listType = object : TypeToken<List<Order>>() {}.type
        return Prefs.getString("LAST_PLACED_ORDERS", null)?.let { ordersJson ->
            gson.fromJson<List<Order>>(ordersJson, listType)
        } ?: ArrayList()
    }

    override fun setOrders(orders: List<Order>) {
        Prefs.putString("LAST_PLACED_ORDERS", gson.toJson(orders))
    }

    override fun getLastOrderStoreNumber(): String {
        return Prefs.getString("LAST_PLACED_ORDER_STORE_NUMBER", "")
    }

    override fun setLastOrderStoreNumber(storeNumber: String) {
        return Prefs.putString("LAST_PLACED_ORDER_STORE_NUMBER", storeNumber)
    }

    /**
     * Writes the key that getGuid reads and clearGuid removes.
     */
    override fun setGuid(guid: String) {
        Prefs.putString("GUID_KEY_FOR_ORDER", guid)
    }

    /**
     * Reads the key written by setPushNotificationToken and removed by clearPushNotificationToken.
     */
    override fun getPushNotificationToken(): String? {
        return Prefs.getString("PUSH_NOTIFICATION_TOKEN", null)
    }

    override fun setPushNotificationToken(token: String) {
        Prefs.putString("PUSH_NOTIFICATION_TOKEN", token)
    }

    override fun clearCustomer() {
        Prefs.remove("CUSTOMER")
    }

    override fun clearAccessToken() {
        Prefs.remove("ACCESS_TOKEN")
    }

    /**
     * Removes the value read by getSessionId.
     */
    override fun clearSessionId() {
        Prefs.remove("SESSION_ID")
    }

    /**
     * Removes the value read by getRefreshToken.
     */
    override fun clearRefreshToken() {
        Prefs.remove("REFRESH_TOKEN")
    }

    override fun clearPushNotificationToken() {
        Prefs.remove("PUSH_NOTIFICATION_TOKEN")
    }

    override fun clearGuid() {
        Prefs.remove("GUID_KEY_FOR_ORDER")
    }

    override fun clearCart() {
        // After this, getCartProducts finds "" and returns an empty list.
        Prefs.remove("CART")
    }

    // Clears all preferences but keeps the version code and the upcoming feature version name.
    override fun clearSession() {
        // Both values are read before Prefs.clear wipes them. Without writing the version back,
        // prefVersionCode would read 0, and the next migratePrefs call would take the oldest
        // branch and clear everything again.
        val versionCode = prefVersionCode
        val upcomingFeatureVersionName = getUpcomingFeatureVersionName()
        Prefs.clear()
        prefVersionCode = versionCode

        // The upcoming feature version name survives the clear. An absent value stays absent.
        upcomingFeatureVersionName?.also {
            setUpcomingFeatureVersionName(it)
        }
    }

    override fun getRefreshToken(): String? {
        return Prefs.getString("REFRESH_TOKEN", null)
    }

    override fun setRefreshToken(refreshToken: String) {
        Prefs.putString("REFRESH_TOKEN", refreshToken)
    }

    /**
     * Reads the key written by setAdvertisingId; "" when unset.
     */
    override fun getAdvertisingId(): String {
        return Prefs.getString("ADVERTISING_ID", "")
    }

    override fun setUpcomingFeatureVersionName(appVersionName: String) {
        Prefs.putString("UPCOMING_FEATURE_APP_VERSION_NAME", appVersionName)
    }

    override fun getUpcomingFeatureVersionName(): String? {
        return Prefs.getString("UPCOMING_FEATURE_APP_VERSION_NAME", null)
    }

    override fun setAdvertisingId(advertisingId: String) {
        Prefs.putString("ADVERTISING_ID", advertisingId)
    }

    /**
     * Not part of the data source interface; isGuest uses it.
     */
    fun getAccessToken(): String? {
        return Prefs.getString("ACCESS_TOKEN", null)
    }

    override fun setAccessToken(accessToken: String) {
        Prefs.putString("ACCESS_TOKEN", accessToken)
    }

    override fun setCartProducts(cartProducts: List<CartProduct>) {
        Prefs.putString("CART", gson.toJson(cartProducts))
    }

    override fun getCartProducts(): List<CartProduct> {
        // The "" default marks an absent cart and skips Gson; Gson builds an ArrayList for a List
        // type, so CartRepository's casts to ArrayList hold in both branches.
        val cartJson: String = Prefs.getString("CART", "")
        return if (cartJson.isNotEmpty())
            gson.fromJson(cartJson, object : TypeToken<List<CartProduct>>() {}.type)
        else ArrayList()
    }

    override fun setVariants(variants: List<Variant>) {
        Prefs.putString("VARIANTS", gson.toJson(variants))
    }

    override fun getVariants(): List<Variant> {
        val listType = object : TypeToken<List<Variant>>() {}.type
        // Gson returns null when given the "" default for an absent key, and the elvis turns that
        // into a new empty ArrayList.
        return gson.fromJson<ArrayList<Variant>>(
                Prefs.getString("VARIANTS", ""),
                listType
        ) ?: ArrayList()
    }

    /**
     * This is the ANDROID_ID.
     */
    @SuppressLint("HardwareIds")
    override fun getDeviceId(): String = Settings.Secure.getString(
                applicationContext.contentResolver,
                Settings.Secure.ANDROID_ID
        )

    override fun getDeviceName(): String {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            // startsWith is case-sensitive. Manufacturer "Maker" with model "Maker Z1" gives
            // "MAKER Z1", and model "Z1" also gives "MAKER Z1". Model "z1" gives "MAKER z1", since
            // that branch upper-cases only the manufacturer.
            return if (model.startsWith(manufacturer)) {
                model.toUpperCase(Locale.getDefault())
            } else {
                manufacturer.toUpperCase(Locale.getDefault()) + " " + model
            }
        }

    override fun getAppVersionName(): String {
            // Starts empty and stays "" when the package manager cannot find this app's own
            // package; the exception is only printed.
            var versionName = ""
            try {
                val pInfo = applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0)
                versionName = pInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return versionName
        }

    private val networkGeneration: String
        get() {
            val tm = applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val networkType = tm.networkType
            // Maps the radio type to a generation label; NETWORK_TYPE_UNKNOWN and every type not
            // listed, such as NETWORK_TYPE_NR, return "".
            when (networkType) {
                TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_1xRTT -> return "2G"
                TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP -> return "3G"
                TelephonyManager.NETWORK_TYPE_LTE -> return "4G"
            // Unknown
                TelephonyManager.NETWORK_TYPE_UNKNOWN -> return ""
                else -> return ""
            }
        }

    private val screenSize: IntArray
        get() {
            val wm = applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val displayMetrics = DisplayMetrics()
            // Fills the metrics of the default display in pixels; the array holds width at index 0
            // and height at index 1, which getDeviceInfo relies on.
            wm.defaultDisplay.getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels
            val height = displayMetrics.heightPixels
            return intArrayOf(width, height)
        }

    @SuppressLint("HardwareIds")
    override fun getDeviceInfo(): DeviceInfo {
            // Reads the same ANDROID_ID that getDeviceId returns.
            val deviceId = Settings.Secure.getString(
                    applicationContext.contentResolver,
                    Settings.Secure.ANDROID_ID
            )
            val osVersion = Build.VERSION.RELEASE
            val deviceManufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            val tm = applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val carrierProviderName = tm.networkOperatorName
            val networkConnectionType = networkGeneration
            val wifiManager = applicationContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // True when Wi-Fi is switched on, whether or not a network is connected.
            val wifiEnabled = wifiManager.isWifiEnabled

            val screenData = screenSize
            val screenWidth = screenData[0].toString()
            val screenHeight = screenData[1].toString()

            // Arguments are positional, so their order must match DeviceInfo's constructor; the
            // platform is fixed to "Android", and screen sizes are passed as decimal strings, so
            // 1080 becomes "1080".
            return DeviceInfo(
                    deviceId,
                    "Android",
                    osVersion,
                    deviceManufacturer,
                    model,
                    carrierProviderName,
                    networkConnectionType,
                    screenWidth,
                    screenHeight,
                    wifiEnabled
            )
        }

    override fun getMarketUrl(): String {
        return "market://details?id=" + applicationContext.packageName
    }

    override fun getDivisions(): List<DivisionGuidCID>? {
        val listType = object : TypeToken<List<DivisionGuidCID>>() {}.type
        // Null means never stored, which is distinct from an empty list. Reads and writes use
        // GsonProvider's Gson, not the local one.
        return if (Prefs.getString("DIVISION_GUID_CID_LIST", null) != null)
            GsonProvider.instance.gson.fromJson<List<DivisionGuidCID>>(Prefs.getString("DIVISION_GUID_CID_LIST", ""), listType) else null
    }

    override fun setDivisions(divisionGuidCIDs: List<DivisionGuidCID>) {
        Prefs.putString("DIVISION_GUID_CID_LIST", GsonProvider.instance.gson.toJson(divisionGuidCIDs))
    }

    override fun containsAlert(appUpdateId: String): Boolean {
        // An empty set when nothing is stored; addAlert adds ids.
        return Prefs.getStringSet("OUTAGE_APP_UPDATE_IDS", ArraySet()).contains(appUpdateId)
    }

    override fun isAlertDismissed(warningId: String): Boolean {
        // Dismissed warning ids live in their own set, apart from the update ids that
        // containsAlert and addAlert use.
        return Prefs.getStringSet("OUTAGE_WARNING_IDS_SET", ArraySet()).contains(warningId)
    }

    // The stored set must not be changed in place, so a copy with the new id is written back.
    override fun addAlert(appUpdateId: String) {
        Prefs.putStringSet("OUTAGE_APP_UPDATE_IDS", HashSet(Prefs.getStringSet("OUTAGE_APP_UPDATE_IDS", ArraySet())) + appUpdateId)
    }

    override fun dismissAlert(warningId: String) {
        // Same copy-and-write pattern as addAlert; dismissing an id already present writes an
        // unchanged set.
        Prefs.putStringSet("OUTAGE_WARNING_IDS_SET", HashSet(Prefs.getStringSet("OUTAGE_WARNING_IDS_SET", ArraySet())) + warningId)
    }

    private var lastMlEvent: MLAnalyticEvent? = null

    override fun getLastMlEvent(): MLAnalyticEvent? = lastMlEvent

    override fun setLastMlEvent(value: MLAnalyticEvent?) {
        lastMlEvent = value
    }

    override fun getStore(): Store? {
        val storeJson = Prefs.getString("STORE_PREF", "")
        // An absent key yields the "" default, for which Gson returns null, so a store that was
        // never saved reads as null.
        return GsonProvider.instance.gson.fromJson<Store>(storeJson, Store::class.java)
    }

    override fun setStore(store: Store) {
        Prefs.putString("STORE_PREF", GsonProvider.instance.gson.toJson(store))
    }

    override fun isStoreSelected(): Boolean {
        // Checks only that the key exists, not that its JSON parses into a Store.
        return Prefs.getString("STORE_PREF", null) != null
    }

    override fun getLocationAddress(): LocationAddress? {
        val raw = Prefs.getString("CURRENT_LOCATION", null)
        return if (raw != null) {
            GsonProvider.instance.gson.fromJson(raw, LocationAddress::class.java)
        } else {
            null
        }
    }

    override fun setLocationAddress(locationAddress: LocationAddress) {
        Prefs.putString("CURRENT_LOCATION", GsonProvider.instance.gson.toJson(locationAddress))
    }

    /**
     * getDepartments returns this very list, so a caller holding it sees later setDepartments
     * calls change its contents.
     */
    private val departments = ArrayList<Department>()

    /**
     * Reads 0 when never stored, so on a fresh store migratePrefs takes its first branch.
     */
    var prefVersionCode: Int
        get() = Prefs.getInt("PREF_VERSION_CODE", 0)
        set(apkCode) = Prefs.putInt("PREF_VERSION_CODE", apkCode)

    override fun getDepartment(departmentId: String): Department? {
        // Linear search: with duplicate ids the first one wins, and an unknown id gives null.
        return departments.firstOrNull { it.id == departmentId }
    }

    override fun getDepartments(): List<Department> {
        return departments
    }

    override fun setDepartments(departments: List<Department>) {
        // The list is cleared and refilled in place rather than replaced, so the list that
        // getDepartments handed out stays the current one.
        this.departments.clear()
        this.departments.addAll(departments)
    }

    // Migrates the stored preferences of older app versions to the current format.
    private fun migratePrefs(apkCode: Int) {
        // Stored versions below 218 lose all data. Versions 218 to 259 get the cart and store
        // rewritten, 260 to 274 only the store, and 275 or more are left as they are without the
        // version being updated. For example, a stored 250 with versionCode 280 maps the cart,
        // parses the store, then stores 280.
        if (prefVersionCode < 218) {
            Prefs.clear()
            prefVersionCode = apkCode
        } else {
            if (prefVersionCode < 260) {
                try {
                    // A cart that cannot be mapped is dropped on its own, leaving the rest of the
                    // preferences in place.
                    Prefs.getString("CART", null)?.also {
                        setCartProducts(CartProductMapper.mapCart(gson, it))
                    }
                } catch (ignored: Exception) {
                    Prefs.remove("CART")
                }
                try {
                    // A store that cannot be parsed wipes all preferences, including the cart just
                    // mapped; the version code is still written afterwards.
                    Prefs.getString("STORE_PREF", "")?.also {
                        setStore(CartProductMapper.parseStore(gson, it))
                    }
                } catch (ignored: Exception) {
                    Prefs.clear()
                }
                prefVersionCode = apkCode
            } else if (prefVersionCode < 275) {
                try {
                    Prefs.getString("STORE_PREF", "")?.also {
                        setStore(CartProductMapper.parseStore(gson, it))
                    }
                } catch (ignored: Exception) {
                    Prefs.clear()
                }
                prefVersionCode = apkCode
            }
        }
    }
}
