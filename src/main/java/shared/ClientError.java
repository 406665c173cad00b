package shared;

/**
 * An error the mini-app browser hands back to the page for a bridge request: its type (such as
 * "client_error"), the request's id, and the data that tells what went wrong (an object with one
 * field, named by the kind of error).
 */
public final class ClientError {
    private final String errorType;
    private final String requestId;
    private final Object errorData;

    public ClientError(String errorType, String requestId, Object errorData) {
        this.errorType = errorType;
        this.requestId = requestId;
        this.errorData = errorData;
    }

    public String getErrorType() {
        return errorType;
    }

    public String getRequestId() {
        return requestId;
    }

    public Object getErrorData() {
        return errorData;
    }
}
