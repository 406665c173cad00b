/*
 * Signals an upload failure blamed on the upload server.
 */
package com.vk.upload.base

open class BadUploadServerException : UploadException {

    constructor(message: String) : super(message)

    constructor(message: String, response: String) : super(message, response)
}
