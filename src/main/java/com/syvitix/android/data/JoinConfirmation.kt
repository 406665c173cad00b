package com.syvitix.android.data

import androidx.appcompat.app.AlertDialog
import com.vk.im.R
import io.reactivex.rxjava3.core.Maybe
import xsna.AppLifecycle

/** Asks over the activity in front whether to join a community; emits true once the user agrees. */
object JoinConfirmation {
    @JvmStatic
    fun request(): Maybe<Boolean> = Maybe.create { emitter ->
        val activity = AppLifecycle.resumedActivity
        if (activity == null) {
            emitter.onComplete()
            return@create
        }
        AlertDialog.Builder(activity)
            .setMessage(R.string.group_join_confirm)
            .setPositiveButton(R.string.ok) { _, _ -> emitter.onSuccess(true) }
            .setNegativeButton(R.string.cancel) { _, _ -> emitter.onComplete() }
            .setOnCancelListener { emitter.onComplete() }
            .show()
    }
}
