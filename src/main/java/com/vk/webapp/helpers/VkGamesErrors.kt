/*
 * Builds client error JSON: toJson nests an entry's code, reason, optional description and extra
 * pairs under error_data, with error_type set to client_error.
 */
package com.vk.webapp.helpers

import org.json.JSONObject

object VkGamesErrors {
    enum class ErrorTypes(val type: String) {
        CLIENT("client_error")
    }

    enum class Client(val code: Int, val reason: String, val description: String? = null) {
        INVALID_PARAMS(5, "Invalid params"),
        /**
         * CANCEL and FAIL share code 1 and differ only by reason.
         */
        CANCEL(1, "cancel"),
        FAIL(1, "fail"),
        ;

        fun toJson(vararg additions: Pair<String, Any>): JSONObject {
            val errorInfo = JSONObject()
                .put("error_code", code)
                .put("error_reason", reason)

            if (description != null) {
                errorInfo.put("error_description", description)
            }

            // Additions are put after the fixed keys, so a pair named error_code or error_reason
            // replaces them.
            additions.forEach { pair ->
                errorInfo.put(pair.first, pair.second)
            }

            val error = JSONObject()
            error.put("error_type", ErrorTypes.CLIENT.type)
            error.put("error_data", errorInfo)
            return error
        }
    }
}
