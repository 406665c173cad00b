/*
 * Checked exception whose required message is exposed as non-null.
 */
package com.vk.utils.network.exception

class RetryRequestException(override val message: String): Exception(message)
