package app.error.mapping;

import app.analytics.session.error.AnalyticsException;

/**
 * Maps each error type to its case index for switches over the error type.
 */
public final class ErrorTypeSwitchMap {
    /**
     * Indexed by ordinal and sized from values(), so an error type added later reads 0, which
     * matches none of cases 1 to 3.
     */
    public static final int[] ERROR_KIND_CASES = new int[AnalyticsException.ErrorKind.values().length];

    static {
        ERROR_KIND_CASES[AnalyticsException.ErrorKind.UNEXPECTED.ordinal()] = 1;
        ERROR_KIND_CASES[AnalyticsException.ErrorKind.REST_API.ordinal()] = 2;
        ERROR_KIND_CASES[AnalyticsException.ErrorKind.NETWORK.ordinal()] = 3;
    }
}
