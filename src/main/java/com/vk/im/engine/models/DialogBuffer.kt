package com.vk.im.engine.models

/**
 * Holds the latest value of a dialog's data as a screen caches it.
 */
class DialogBuffer<T>(val value: T)
