/*
 * Reads and caches whether the platform network security policy permits cleartext traffic.
 */
package ru.pelraro.search.assistant.common.util

import android.security.NetworkSecurityPolicy

public object NetworkUtils {

    public val isClearTextTrafficPermitted: Boolean by lazy {
        NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted
    }
}
