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
    void setAccessToken(String value);
    void setLoggedIn(boolean value);
    void setAlertId(String value);
    void setFirstLaunch(boolean value);
    void setSessionId(String value);
    void setDeviceId(String value);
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
    void setZipCode(String value);
    void setStore(Store store);
    void setStoreName(String value);
    void setStoreId(String value);
    void setLocationAddress(LocationAddress locationAddress);
    void setAddress(String address);
    String getAddress();
    void setCity(String city);
    void clearLocation();

    //VariantLocal
    List<Variant> getVariants();
    void setVariants(List<Variant> variants);
    void clearVariants();

    //OrderLocal
    List<Order> getOrders();
    void setOrders(List<Order> orders);
    void clearOrders();

    //DepartmentLocal
    Department getDepartment(String name);
    List<Department> getDepartments();
    void setDepartments(List<Department> departments);
    void clearDepartments();

    //App
    AppBuildConfigs getBuildConfigs();
    String getUserId();
    Customer getCustomer();
    String getAccessToken();
    List<DivisionGuidCID> getDivisions();
    void setCustomer(Customer customer);
    void setBuildConfigs(AppBuildConfigs appBuildConfigs);

    //StoreLocal
    String getPostalCode();
    String getCity();
    String getStoreName();
    String getStoreId();
    String getRegion();
    String getZipCode();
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
    String getAlertId();

    //App
    String getSessionId();
    boolean isLocationEnabled();
    boolean isLocationEnabledFlag();
    String getAppVersion();
    String getVersionName();
    /**
     * Holds the event last saved through setLastMlEvent.
     */
    MLAnalyticEvent getLastMlEvent();

    //LocationAddressLocal
    LocationAddress getLocationAddress();

    //AlertLocal
    void clearAlerts();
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
    void clearCache();
    void clearSession();
    boolean isFirstLaunch();
}
