package com.vk.api.sdk.exceptions;

/**
 * An error answer of the API ({"error":{"error_code":N,"error_msg":"..."}}) for a method: keeps the
 * error code, the method and the API's message.
 */
public class VKApiExecutionException extends VKApiException {

    private final int code;
    private final String apiMethod;
    private final String errorMsg;

    public VKApiExecutionException(int code, String apiMethod, String errorMsg) {
        super("Api error " + code + " in " + apiMethod + ": " + errorMsg);
        this.code = code;
        this.apiMethod = apiMethod;
        this.errorMsg = errorMsg;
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
