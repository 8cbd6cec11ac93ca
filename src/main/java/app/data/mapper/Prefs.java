/*
 * Every accessor reads or writes through one static SharedPreferences that
 * PrefsInitializer.build() assigns from its context, name and mode. build must run before any
 * other call, or the field is still null and the call throws NullPointerException. Each put,
 * remove and clear ends with apply(), which updates memory at once and writes to disk in the
 * background.
 */
package app.data.mapper;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.Set;

/**
 * Static access to one SharedPreferences file, opened once by {@link PrefsInitializer#build()}.
 */
public final class Prefs {

    /**
     * Shared by all callers; a second build() replaces it for every later call.
     */
    private static SharedPreferences preferences;

    private Prefs() {
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static Set<String> getStringSet(String key, Set<String> defValues) {
        return preferences.getStringSet(key, defValues);
    }

    public static void putStringSet(String key, Set<String> values) {
        preferences.edit().putStringSet(key, values).apply();
    }

    public static void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public static void clear() {
        preferences.edit().clear().apply();
    }

    public static final class PrefsInitializer {
        private Context context;
        /**
         * Stays 0, which is Context.MODE_PRIVATE, unless setMode is called.
         */
        private int mode;
        private String name;

        public PrefsInitializer setContext(Context context) {
            this.context = context;
            return this;
        }

        public PrefsInitializer setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public PrefsInitializer setName(String name) {
            this.name = name;
            return this;
        }

        public void build() {
            // Needs setContext first; name and mode are used exactly as set.
            preferences = context.getSharedPreferences(name, mode);
        }
    }
}
