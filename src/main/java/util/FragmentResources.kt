package util

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/** A lazy value built on first read on the thread that reads it (views and arguments are main-thread only). */
fun <T> lazyInit(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)

/** The fragment's string resource. */
fun Fragment.resString(@StringRes res: Int): String = getString(res)
