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
    public static final int[] $SwitchMap$app$analytics$session$error$AnalyticsException$ErrorKind = new int[AnalyticsException.ErrorKind.values().length];

    static {
        $SwitchMap$app$analytics$session$error$AnalyticsException$ErrorKind[AnalyticsException.ErrorKind.UNEXPECTED.ordinal()] = 1;
        $SwitchMap$app$analytics$session$error$AnalyticsException$ErrorKind[AnalyticsException.ErrorKind.REST_API.ordinal()] = 2;
        $SwitchMap$app$analytics$session$error$AnalyticsException$ErrorKind[AnalyticsException.ErrorKind.NETWORK.ordinal()] = 3;
    }
}
