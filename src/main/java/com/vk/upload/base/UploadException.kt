/*
 * An exception for failed uploads carrying isLogError, true by default; only the constructors
 * given a response string read it from that response's "error_is_logged" field.
 */
package com.vk.upload.base

import com.vk.log.L
import org.json.JSONObject

open class UploadException: Exception {

    var isLogError: Boolean = true
        private set

    constructor() : super()

    constructor(detailMessage: String) : super(detailMessage)

    constructor(message: String, exception: Exception) : super(message, exception)

    constructor(message: String, response: String) : super(message) {
        readLogFlag(response)
    }

    constructor(message: String, response: String, ex: Throwable) : super(message, ex) {
        readLogFlag(response)
    }

    private fun readLogFlag(s: String) {
        try {
            // A response that is not JSON is logged and leaves the flag true.
            isLogError = JSONObject(s).optBoolean("error_is_logged", true)
        } catch (e: Exception) {
            L.e(e)
        }

    }
}
