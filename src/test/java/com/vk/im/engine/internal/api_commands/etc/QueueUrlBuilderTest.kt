/*
 * Checks the query string that QueueUrlBuilder.buildUrl makes from an action, a member, queue keys
 * with timestamps, and a wait in milliseconds.
 */
package com.vk.im.engine.internal.api_commands.etc

import com.vk.im.engine.models.Member
import com.vk.im.engine.models.queue.QueueParam
import org.junit.Assert.assertEquals
import org.junit.Test

class QueueUrlBuilderTest {

    @Test
    fun checkUrlJoinsKeysAndTimestampsInOrderAndSendsWholeSeconds() {
        val url = QueueUrlBuilder.buildUrl(
            "http://127.0.0.1:9/queue",
            QueueUrlBuilder.Action.CHECK,
            Member.of(15),
            listOf(QueueParam("k1", "100"), QueueParam("k2", "200")),
            25_500
        )
        // Keys are joined with nothing between them and timestamps with underscores; 25_500 ms
        // becomes wait=25.
        assertEquals("http://127.0.0.1:9/queue?act=a_check&id=15&wait=25&key=k1k2&ts=100_200", url)
    }

    @Test
    fun releaseUrlUsesTheGroupsSignedId() {
        val url = QueueUrlBuilder.buildUrl("u", QueueUrlBuilder.Action.RELEASE, Member.newGroup(4), listOf(QueueParam("k", "1")), 999)
        // 999 ms rounds down to wait=0.
        assertEquals("u?act=a_release&id=-4&wait=0&key=k&ts=1", url)
    }
}
