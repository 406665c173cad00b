package com.vk.posting.domain

import android.content.Context
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.vk.api.base.ApiRequest
import com.vk.im.R
import com.vk.newsfeed.impl.controllers.CountersController
import io.reactivex.Observable
import org.json.JSONObject
import shared.Sessions
import xsna.ToastUtils

/**
 * Writing a post on the user's wall: the editor, the draft kept when the editor closes unsent
 * (counted by [CountersController]), and publishing with wall.post; [onPublished] follows a post
 * the server took.
 */
class PostingDomain(private val onPublished: () -> Unit) {
    private var editor: AlertDialog? = null
    private var input: EditText? = null

    /** Opens the editor with the kept draft; one editor at a time. */
    fun openEditor(context: Context, ref: String) {
        if (editor != null) return
        val field = EditText(context).apply {
            id = R.id.posting_text
            setHint(R.string.posting_whats_new)
            setText(draft)
        }
        val dialog = AlertDialog.Builder(context)
            .setView(field)
            .setPositiveButton(R.string.posting_publish, null)
            .setNegativeButton(R.string.cancel, null)
            .setOnDismissListener {
                keepDraft()
                editor = null
                input = null
            }
            .show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { send(dialog, field, ref) }
        editor = dialog
        input = field
    }

    private fun send(dialog: AlertDialog, field: EditText, ref: String) {
        val message = field.text.toString().trim()
        if (message.isEmpty()) {
            ToastUtils.show(R.string.posting_empty)
            return
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false
        publish(message, ref).subscribe({
            field.text.clear()
            dialog.dismiss()
            ToastUtils.show(R.string.posting_published)
            onPublished()
        }, {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = true
            ToastUtils.show(R.string.err_text)
        })
    }

    /** Keeps the open editor's text as the draft (none when it is blank). */
    fun keepDraft() {
        input?.let { draft = it.text.toString().takeIf { text -> text.isNotBlank() } }
    }

    fun closeEditor() {
        editor?.dismiss()
    }

    /** Posts [message] on the user's wall; answers the new post's id. */
    fun publish(message: String, ref: String): Observable<Long> = object : ApiRequest<Long>("wall.post") {
        override fun parseResponse(r: JSONObject): Long = r.getJSONObject("response").getLong("post_id")
    }.param("owner_id", Sessions.get().currentUserId().value).param("message", message).param("ref", ref).toUiObservable()

    private companion object {
        var draft: String? = null
            set(value) {
                field = value
                CountersController.INSTANCE.update(if (value == null) 0 else 1)
            }
    }
}
