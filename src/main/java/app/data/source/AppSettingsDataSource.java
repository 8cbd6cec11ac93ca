package app.data.source;

import com.taltelin.orderahead.domain.models.AppBuildConfigs;
import com.taltelin.orderahead.domain.models.CartProduct;
import com.taltelin.orderahead.domain.models.Customer;
import com.taltelin.orderahead.domain.models.Department;
import com.taltelin.orderahead.domain.models.DeviceInfo;
import com.taltelin.orderahead.domain.models.DivisionGuidCID;
import com.taltelin.orderahead.domain.models.LocationAddress;
import com.taltelin.orderahead.domain.models.MLAnalyticEvent;
import com.taltelin.orderahead.domain.models.Order;
import com.taltelin.orderahead.domain.models.Store;
import com.taltelin.orderahead.domain.models.Variant;
import java.util.List;

/**
 * Each accessor pair, such as setStore and getStore, reads and writes one stored value; sections
 * group them by the feature that uses them. Callers use both the call and the property form.
 */
public interface AppSettingsDataSource {
    //App
    void setAdvertisingId(String value);
    void setLoggedIn(boolean value);
    void setUpcomingFeatureVersionName(String value);
    void setLocationDialogShown(boolean value);
    void setAuthRefreshToken(String value);
    void setPushNotificationToken(String value);
    void setLastMlEvent(MLAnalyticEvent value);
    void setRefreshToken(String value);

    //CartUseCase
    List<CartProduct> getCartProducts();
    /**
     * CartUseCase relies on this list being mutable once read back.
     */
    void setCartProducts(List<CartProduct> cartProducts);
    void clearCart();

    //DivisionLocal
    void setDivisions(List<DivisionGuidCID> divisions);

    //StoreLocal
    void setLastOrderStoreNumber(String value);
    void setStore(Store store);
    void setAccessToken(String value);
    void setSessionId(String value);
    void setLocationAddress(LocationAddress locationAddress);
    void setAuthToken(String authToken);
    String getAuthToken();
    void setGuid(String guid);
    void clearSessionId();

    //VariantLocal
    List<Variant> getVariants();
    void setVariants(List<Variant> variants);
    void clearCustomer();

    //OrderLocal
    List<Order> getOrders();
    void setOrders(List<Order> orders);
    void clearAccessToken();

    //DepartmentLocal
    Department getDepartment(String departmentId);
    List<Department> getDepartments();
    void setDepartments(List<Department> departments);
    void clearGuid();

    //App
    AppBuildConfigs getBuildConfigs();
    String getGuid();
    Customer getCustomer();
    String getUpcomingFeatureVersionName();
    List<DivisionGuidCID> getDivisions();
    void setCustomer(Customer customer);
    void setBuildConfigs(AppBuildConfigs appBuildConfigs);

    //StoreLocal
    String getRefreshToken();
    String getPushNotificationToken();
    String getDeviceId();
    String getSessionId();
    String getAppVersionName();
    String getLastOrderStoreNumber();
    /**
     * Null when no store is stored.
     */
    Store getStore();

    //DeviceInfo
    DeviceInfo getDeviceInfo();
    String getDeviceName();

    //App
    boolean isLoggedIn();

    //AlertLocal
    String getAdvertisingId();

    //App
    String getAuthRefreshToken();
    boolean isGuest();
    boolean isStoreSelected();
    String getMarketUrl();
    /**
     * Holds the event last saved through setLastMlEvent.
     */
    MLAnalyticEvent getLastMlEvent();

    //LocationAddressLocal
    LocationAddress getLocationAddress();

    //AlertLocal
    void clearRefreshToken();
    /**
     * OutageUseCase uses these two: dismissed warnings are hidden, and stored update alerts are
     * not shown again.
     */
    boolean containsAlert(String alertId);
    boolean isAlertDismissed(String id);
    /**
     * Remember a closed update alert and a dismissed warning, the ids the two above look up.
     */
    void addAlert(String appUpdateId);
    void dismissAlert(String warningId);

    //App
    void clearPushNotificationToken();
    void clearSession();
    boolean isLocationDialogShown();
}
