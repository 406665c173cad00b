/*
 * STAND-IN for the OK SDK's request modes (ru.ok.android.sdk, not served by the registries here).
 */
package ru.ok.android.sdk.util;

public enum OkRequestMode {
    SIGNED, SDK_SESSION, UNSIGNED, NO_SESSION
}
