/*
 * Exception type that wraps the underlying cause of a hardware encoder failure.
 */
package com.vk.media.exceptions

class HardwareEncoderException(cause: Throwable) : Exception(cause)
