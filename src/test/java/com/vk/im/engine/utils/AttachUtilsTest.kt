/*
 * Checks two helpers: the MIME type AttachUtils derives from a document's extension, and a
 * message's typed attach lookup with and without the attaches of its reply.
 */
package com.vk.im.engine.utils

import com.vk.im.engine.models.attaches.AttachDoc
import com.vk.im.engine.models.attaches.AttachImage
import com.vk.im.engine.models.attaches.AttachSticker
import com.vk.im.engine.models.messages.MsgFromUser
import com.vk.im.engine.models.messages.NestedMsg
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The chat opens a tapped document by its type and a gallery of the message's own pictures; these
 * rest on the MIME type of a document and the attaches a message holds.
 */
class AttachUtilsTest {

    /**
     * Builds a document that has only its extension set, so the MIME type can come from nothing
     * else.
     */
    private fun doc(ext: String) = AttachDoc().apply { extension = ext }

    @Test
    fun aDocumentsTypeComesFromItsExtensionInAnyCaseAndAnUnknownOneIsBinary() {
        // Upper case and a leading dot are both accepted; an empty or unrecognised extension falls
        // back to application/octet-stream.
        assertEquals("image/gif", AttachUtils.getMimeType(doc("GIF")))
        assertEquals("image/png", AttachUtils.getMimeType(doc(".png")))
        assertTrue(AttachUtils.getMimeType(doc("jpg")).startsWith("image/"))
        assertEquals("application/octet-stream", AttachUtils.getMimeType(doc("")))
        assertEquals("application/octet-stream", AttachUtils.getMimeType(doc("zz9")))
    }

    @Test
    fun aMessagesAttachesOfAClassTakeTheNestedOnesOnlyWhenAskedAndMayBeChanged() {
        val own = doc("gif")
        val nested = doc("png")
        val msg = MsgFromUser().apply {
            attachList = listOf(AttachSticker(), own)
            replyMsg = NestedMsg(vkId = 5, attachList = listOf(nested))
        }

        // With false only the message's own documents come back; with true the reply's document
        // follows the message's own, in that order, and the sticker is filtered out by class.
        assertEquals(listOf(own), msg.getAttaches(AttachDoc::class.java, false))
        assertEquals(listOf(own, nested), msg.getAttaches(AttachDoc::class.java, true))
        assertTrue(msg.getAttaches(AttachImage::class.java, true).isEmpty())

        // Clearing the returned list leaves the message's attachList at two entries, so the result
        // is a separate list.
        msg.getAttaches(AttachDoc::class.java, true).clear()
        assertEquals(2, msg.attachList.size)
    }
}
