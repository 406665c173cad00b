package com.vk.api.base

import xsna.ErrorMapper

/**
 * The text of a failed API call, as the given mapper words it.
 */
object ApiErrorFormatter {

    @JvmStatic
    fun format(mapper: ErrorMapper, error: Throwable): String = mapper.map(error)
}
