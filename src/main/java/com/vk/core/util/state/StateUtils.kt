package com.vk.core.util.state

import android.os.Bundle
import com.vk.core.serialize.Serializer

/** Keeps a screen's state in its arguments as the bytes of a Serializer.StreamParcelable. */
object StateUtils {

    @JvmStatic
    fun putState(bundle: Bundle, key: String, state: Serializer.StreamParcelable) {
        bundle.putByteArray(key, Serializer.toBytes(state))
    }

    /** The bytes put under [key], or null when there are none. */
    @JvmStatic
    fun getState(bundle: Bundle, key: String): ByteArray? = bundle.getByteArray(key)
}
