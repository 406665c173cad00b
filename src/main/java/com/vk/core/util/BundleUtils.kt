package com.vk.core.util

import android.os.Bundle

object BundleUtils {

    /**
     * Reads an int from a bundle that may be null; a missing key gives the default.
     */
    @JvmStatic
    fun getInt(bundle: Bundle?, key: String, default: Int): Int =
        if (bundle != null && bundle.containsKey(key)) bundle.getInt(key, default) else default
}
