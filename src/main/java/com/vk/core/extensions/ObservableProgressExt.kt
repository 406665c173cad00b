package com.vk.core.extensions

import android.app.ProgressDialog
import android.content.Context
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Shows a progress dialog over the screen while the observable runs (nothing for a null
 * context); results reach the main thread, where the dialog closes.
 */
fun <T> Observable<T>.withProgress(context: Context?): Observable<T> {
    context ?: return this
    val dialog = ProgressDialog(context).apply { setCancelable(false) }
    return observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe { dialog.show() }
        .doFinally { if (dialog.isShowing) dialog.dismiss() }
}
