package com.syvitix.android.im

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import com.vk.api.base.Document
import com.vk.im.engine.ImEngine
import com.vk.im.engine.commands.messages.MsgSendCmd
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.attaches.AttachDoc
import com.vk.im.engine.models.attaches.AttachLocalFile
import com.vk.log.L
import com.vk.upload.DocumentUploadJob
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException

/**
 * Sends attaches to chats: files of the device are uploaded as documents first, then one message
 * with all of them goes to each peer.
 */
object AttachSender {

    fun send(tag: String, text: String, attaches: List<Attach>, peerIds: Collection<Int>, source: String) {
        val peers = peerIds.toList()
        Completable.fromAction {
            val refs = uploaded(attaches).mapNotNull { it.attachHref.substringAfterLast('/').takeIf { ref -> ref.isNotEmpty() } }
            val engine = ImEngine.getInstance()
            peers.forEach { engine.submitBlocking(tag, MsgSendCmd(it.toLong(), text, attachment = refs.joinToString(","))) }
        }.subscribeOn(Schedulers.io()).subscribe({}, { L.e(it, tag, "sending from $source failed") })
    }

    /** [attaches], each file of the device uploaded (blocking) and standing as its document. */
    @JvmStatic
    fun uploaded(attaches: List<Attach>): List<Attach> = attaches.map {
        if (it is AttachLocalFile) docOf(DocumentUploadJob(it.file.path, 0, DocumentUploadJob.Target.DOCUMENTS).onExecute() as Document) else it
    }

    /** The message's attach of the stored document [doc]. */
    @JvmStatic
    fun docOf(doc: Document): AttachDoc = AttachDoc().also {
        it.ownerId = doc.ownerId.value.toInt()
        it.id = doc.id
        it.title = doc.title ?: ""
        it.extension = doc.ext ?: ""
        it.size = doc.size
        it.url = doc.url ?: ""
    }

    /**
     * The file of the device at [uri] to attach: its own path, or a copy of another app's content in a folder of its own in
     * the cache, under the provider's display name (the address's last segment where it gives none).
     */
    @JvmStatic
    @Throws(IOException::class)
    fun localFile(context: Context, uri: Uri): AttachLocalFile = AttachLocalFile(if (uri.scheme == ContentResolver.SCHEME_FILE) File(uri.path!!) else
        File(File.createTempFile("picked", "", context.cacheDir).apply { delete(); mkdir() }, displayNameOf(context, uri) ?: uri.lastPathSegment ?: "shared").also { file ->
            context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        })

    private fun displayNameOf(context: Context, uri: Uri): String? =
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }
}
