package com.vk.instantjobs

/**
 * The stored arguments of a persisted job. Reading a key that was never written throws.
 */
class JobArgs {
    private val values = LinkedHashMap<String, Any>()

    fun putString(key: String, value: String) {
        values[key] = value
    }

    fun putInt(key: String, value: Int) {
        values[key] = value
    }

    fun getString(key: String): String = values[key] as? String ?: throw IllegalArgumentException("no string argument $key")

    fun getInt(key: String): Int = values[key] as? Int ?: throw IllegalArgumentException("no int argument $key")
}
