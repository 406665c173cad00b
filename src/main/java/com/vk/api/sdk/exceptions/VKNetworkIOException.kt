package com.vk.api.sdk.exceptions

import java.io.IOException
import java.io.InterruptedIOException
import java.net.SocketException
import java.net.UnknownHostException

/**
 * Thrown when a problem occurred sending API request and reading a response.
 *
 * @param detailMessage exception message.
 * @param cause Throwable thrown exception.
 */
open class VKNetworkIOException @JvmOverloads constructor(detailMessage: kotlin.String = "", cause: kotlin.Throwable? = null) : IOException(detailMessage, cause) {
    /**
     * Creates a VKNetworkIOException from a [Throwable] cause.
     */
    constructor(cause: Throwable?) : this("", cause)

    /**
     * Counts as no network when the cause is an unknown host or any SocketException, including
     * subclasses such as ConnectException.
     */
    private val noNetwork: Boolean
        get() = cause is UnknownHostException || cause is SocketException

    private val interrupted: Boolean
        get() = cause is InterruptedIOException || cause is InterruptedException

    /**
     * Flags are printed as 1 or 0, e.g.
     * "NetworkIO(noNetwork=1,interrupted=0,java.net.UnknownHostException: host)"; a null cause
     * prints "null".
     */
    override fun toString(): String = "NetworkIO(noNetwork=${noNetwork.toInt()},interrupted=${interrupted.toInt()},${cause.toString()})"

    private fun Boolean.toInt() = if (this) 1 else 0

    companion object {
        /**
         * Serialization version id.
         */
        const val serialVersionUID = -2758493010294573829L
    }
}
