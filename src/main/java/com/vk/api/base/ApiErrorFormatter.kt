package com.vk.api.base

import android.content.Context
import xsna.ErrorMapper

/**
 * The text of a failed API call, as the given mapper words it.
 */
object ApiErrorFormatter {

    @JvmStatic
    fun format(mapper: ErrorMapper, error: Throwable): String = mapper.map(error)

    /** The text of [error] for a screen of [context], as the default mapper words it. */
    @JvmStatic
    fun format(context: Context, error: Throwable): String = format(ErrorMapper.getDefault(), error)
}
