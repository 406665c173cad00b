package com.vk.im.share

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.syvitix.android.im.AttachSender
import com.vk.im.R
import com.vk.im.engine.ImEngine
import com.vk.im.engine.commands.dialogs.DialogsListGetCmd
import com.vk.im.engine.commands.messages.MsgSendCmd
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.ui.bridges.ImBridge
import com.vk.im.ui.share.ImShareActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import xsna.AuthProvider
import java.io.IOException

/**
 * Carries out a share into the messenger: the user picks one of their dialogs, and the shared
 * text is sent there with the shared files (uploaded as documents); the share activity then
 * closes. Cancelling the pick closes it too.
 */
class ImSharer(private val activity: ImShareActivity, private val bridge: ImBridge) {

    private val disposables = CompositeDisposable()

    /** The dialog the share went to, 0 while it has gone nowhere; kept over recreation. */
    var sentTo: Long = 0L
        private set

    /** The dialog picker while it is shown. */
    var picker: AlertDialog? = null
        private set

    /**
     * Starts the share of [request]; false when there is nothing to share, no one is signed in,
     * or the share was already sent, so the screen should close.
     */
    fun share(request: ShareRequest): Boolean {
        if (request.isEmpty() || sentTo != 0L || !AuthProvider.get().isAuthorized()) {
            return false
        }
        disposables.add(ImEngine.getInstance().submitSingle(this, DialogsListGetCmd())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ dialogs -> pick(dialogs, request) }, { fail() }))
        return true
    }

    private fun pick(dialogs: List<DialogsListGetCmd.DialogPreview>, request: ShareRequest) {
        if (activity.isFinishing) return
        val writable = dialogs.filter { !it.isChannel }
        picker = AlertDialog.Builder(activity)
            .setTitle(R.string.vkim_share_pick_dialog)
            .setItems(writable.map { it.title }.toTypedArray()) { _, which -> send(writable[which].id, request) }
            .setOnCancelListener { activity.finish() }
            .show()
    }

    private fun send(peerId: Long, request: ShareRequest) {
        if (request.attaches.isNotEmpty()) {
            // A file the sending app's provider can't open fails the share, and nothing is sent.
            val attaches = try {
                request.attaches.map { if (it is Uri) AttachSender.localFile(activity, it) else it as Attach }
            } catch (e: IOException) {
                fail()
                return
            }
            AttachSender.send(TAG, request.text, attaches, listOf(peerId.toInt()), "share")
            sentTo = peerId
            activity.finish()
            return
        }
        disposables.add(ImEngine.getInstance().submitSingle(this, MsgSendCmd(peerId, request.text))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                sentTo = peerId
                activity.finish()
            }, { fail() }))
    }

    private fun fail() {
        Toast.makeText(activity, R.string.vkim_share_failed, Toast.LENGTH_SHORT).show()
        activity.finish()
    }

    /** The sharer starts no screen for a result, so no result is its own. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean = false

    fun onSaveInstanceState(outState: Bundle) {
        outState.putLong(KEY_SENT_TO, sentTo)
    }

    fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        sentTo = savedInstanceState?.getLong(KEY_SENT_TO, 0L) ?: sentTo
    }

    private companion object {
        const val KEY_SENT_TO = "im_sharer_sent_to"
        const val TAG = "ImSharer"
    }
}
