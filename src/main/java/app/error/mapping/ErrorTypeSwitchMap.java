package app.error.mapping;

import com.store.app.data.repository.errors.ApiError;

/**
 * Maps each error type to its case index for switches over the error type.
 */
public final class ErrorTypeSwitchMap {
    /**
     * Indexed by ordinal and sized from values(), so an error type added later reads 0, which
     * matches none of cases 1 to 3.
     */
    public static final int[] $SwitchMap$com$store$app$data$repository$errors$ApiError$ErrorType = new int[ApiError.ErrorType.values().length];

    static {
        $SwitchMap$com$store$app$data$repository$errors$ApiError$ErrorType[ApiError.ErrorType.UNEXPECTED.ordinal()] = 1;
        $SwitchMap$com$store$app$data$repository$errors$ApiError$ErrorType[ApiError.ErrorType.REST_API.ordinal()] = 2;
        $SwitchMap$com$store$app$data$repository$errors$ApiError$ErrorType[ApiError.ErrorType.NETWORK.ordinal()] = 3;
    }
}
