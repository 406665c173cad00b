package vigo.sdk.utils;

/**
 * Which HTTP client sends the SDK's requests.
 */
public enum SenderType {
    DEFAULT,
    OKHTTP3
}
