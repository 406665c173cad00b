/*
 * Unchecked wrapper that carries any throwable as its cause.
 */
package com.vk.utils.log

class UploadLogException(throwable: Throwable) : RuntimeException(throwable)
