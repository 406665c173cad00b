package ru.ok.android.externcalls.sdk.audio.internal.impl1

/** Whether the value is one of the given ones. */
internal fun <T> T.oneOf(vararg values: T): Boolean = values.contains(this)
