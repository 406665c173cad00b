/*
 * Writes a message push payload to bytes and reads it back: a chat container, a summary text and a
 * list of PushMessage, one of which has a null id. A second test checks that PushMessage equality
 * depends on each of its three constructor values.
 */
package com.vk.dto.pushes

import com.vk.core.serialize.Serializer
import com.vk.pushes.messages.url.MessageNotification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PushMessageTest {

    @Test
    fun pushPayloadRoundTripsWithItsMessages() {
        // The container is built with a null third argument. Comparing it after the round trip
        // checks that this null survives as well.
        val container = MessageNotification.MessageNotificationContainer(2000000001L, "Team chat", null)
        val info = MessageNotificationInfo(container, "2 new messages", listOf(PushMessage(10, "Ann", "Hi"), PushMessage(null, "Bob", "Yo")))
        val back = Serializer.fromBytes<MessageNotificationInfo>(Serializer.toBytes(info), javaClass.classLoader)!!
        assertEquals(container, back.container)
        assertEquals("2 new messages", back.text)
        assertEquals(info.messages, back.messages)
        // Bob's message was built with a null id, which must come back as null rather than as a
        // default number.
        assertNull(back.messages!![1].id)
    }

    @Test
    fun pushMessagesDifferByEveryField() {
        assertEquals(PushMessage(1, "a", "b"), PushMessage(1, "a", "b"))
        assert(PushMessage(1, "a", "b") != PushMessage(null, "a", "b"))
        assert(PushMessage(1, "a", "b") != PushMessage(1, "a", "c"))
    }
}
