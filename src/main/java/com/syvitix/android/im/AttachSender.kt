package com.syvitix.android.im

import com.vk.api.base.Document
import com.vk.im.engine.ImEngine
import com.vk.im.engine.commands.messages.MsgSendCmd
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.attaches.AttachLocalFile
import com.vk.log.L
import com.vk.upload.DocumentUploadJob
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

/**
 * Sends attaches to chats: files of the device are uploaded as documents first, then one message
 * with all of them goes to each peer.
 */
object AttachSender {

    fun send(tag: String, text: String, attaches: List<Attach>, peerIds: Collection<Int>, source: String) {
        val peers = peerIds.toList()
        Completable.fromAction {
            val refs = attaches.mapNotNull { attach ->
                if (attach is AttachLocalFile) {
                    val doc = DocumentUploadJob(attach.file.path, 0, DocumentUploadJob.Target.DOCUMENTS).onExecute() as Document
                    "doc${doc.ownerId.value}_${doc.id}"
                } else {
                    attach.attachHref.substringAfterLast('/').takeIf { it.isNotEmpty() }
                }
            }
            val engine = ImEngine.getInstance()
            peers.forEach { engine.submitBlocking(tag, MsgSendCmd(it.toLong(), text, attachment = refs.joinToString(","))) }
        }.subscribeOn(Schedulers.io()).subscribe({}, { L.e(it, tag, "sending from $source failed") })
    }
}
