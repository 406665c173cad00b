package com.vk.core.extensions

import android.content.Context
import io.reactivex.Observable

/**
 * Shows a progress dialog over the screen while the observable runs (nothing for a null
 * context); results reach the main thread, where the dialog closes.
 */
fun <T> Observable<T>.withProgressDialog(context: Context?): Observable<T> = withProgress(context)
