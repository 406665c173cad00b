/*
 * STAND-IN for the OK SDK's sign-in kinds (ru.ok.android.sdk, not served by the registries here).
 */
package ru.ok.android.sdk.util;

public enum OkAuthType {
    NATIVE_SSO, WEBVIEW_OAUTH, ANY
}
