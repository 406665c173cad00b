package com.vk.api.sdk.exceptions;

import java.util.List;

/**
 * An error answer of the API ({"error":{"error_code":N,"error_msg":"..."}}) for a method: keeps the
 * error code, the method and the API's message, the error's subcode, and for a batch ("execute")
 * the errors of the methods it ran ("execute_errors").
 */
public class VKApiExecutionException extends VKApiException {

    private final int code;
    private final String apiMethod;
    private final String errorMsg;
    private final int errorSubcode;
    private final List<VKApiExecutionException> executeErrors;

    public VKApiExecutionException(int code, String apiMethod, String errorMsg) {
        this(code, apiMethod, errorMsg, 0, null);
    }

    public VKApiExecutionException(int code, String apiMethod, String errorMsg, int errorSubcode, List<VKApiExecutionException> executeErrors) {
        super("Api error " + code + " in " + apiMethod + ": " + errorMsg);
        this.code = code;
        this.apiMethod = apiMethod;
        this.errorMsg = errorMsg;
        this.errorSubcode = errorSubcode;
        this.executeErrors = executeErrors;
    }

    public final int getErrorSubcode() {
        return errorSubcode;
    }

    /** The errors of the methods a batch ran, first to last; null for a single method. */
    public final List<VKApiExecutionException> getExecuteErrors() {
        return executeErrors;
    }

    public final int getCode() {
        return code;
    }

    public final String getApiMethod() {
        return apiMethod;
    }

    public final String getErrorMsg() {
        return errorMsg;
    }
}
