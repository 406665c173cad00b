package com.vk.api.internal

/**
 * One call of an API method: its name, parameters, the API version it was written for and
 * whether it must go over a secure connection.
 */
class ApiMethodCall private constructor(builder: Builder) {

    val method: String = builder.method

    val params: Map<String, String> = LinkedHashMap(builder.params)

    val version: String = builder.version

    val isSecure: Boolean = builder.secure

    override fun toString(): String = "ApiMethodCall($method, $params)"

    class Builder {
        internal var method: String = ""
        internal val params = LinkedHashMap<String, String>()
        internal var version: String = ""
        internal var secure: Boolean = false

        fun method(method: String) = apply { this.method = method }

        /**
         * A null value leaves the parameter out; a boolean is sent as 1 or 0.
         */
        fun param(name: String, value: Any?) = apply {
            when (value) {
                null -> params.remove(name)
                is Boolean -> params[name] = if (value) "1" else "0"
                else -> params[name] = value.toString()
            }
        }

        fun version(version: String) = apply { this.version = version }

        fun secure(secure: Boolean) = apply { this.secure = secure }

        fun build(): ApiMethodCall {
            require(method.isNotEmpty()) { "method is not set" }
            return ApiMethodCall(this)
        }
    }
}
