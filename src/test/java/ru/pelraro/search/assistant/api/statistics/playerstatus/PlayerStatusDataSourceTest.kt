/*
 * Sends PlayerStatus values through PlayerStatusDataSource to a stub assistant server and inspects
 * the recorded HTTP requests: method, path, query, bearer token and JSON body. The status's source
 * is a JSON string whose skill_name selects the skill_id query parameter, falling back to
 * __global__ when the source is null or the name is empty. Null optional fields are left out of
 * the body. A token the server does not accept surfaces as an IOException that carries 401.
 */
package ru.pelraro.search.assistant.api.statistics.playerstatus

import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.pelraro.search.assistant.common.http.assistant.AssistantHttpClient
import ru.pelraro.search.assistant.common.http.assistant.Credentials
import stubs.AssistantServer
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class PlayerStatusDataSourceTest {

    private val server = AssistantServer()
    private val source = PlayerStatusDataSource(AssistantHttpClient(server.address()))

    @After
    fun tearDown() = server.close()

    /**
     * Only the source, track position and shuffle vary between tests. The 2 and trackPositionMs
     * come back as position and elapsed, and the true flag and shuffle come back as repeat 1 and
     * random 1.
     */
    private fun status(source: String?, trackPositionMs: Long? = 1500L, shuffle: Boolean? = true) = PlayerStatus(
        1000L, PlayerStatusState.PLAY, "Song", "https://media/1.mp3", 70, 2,
        trackPositionMs, 180000L, 900L, true, shuffle, source,
    )

    @Test
    fun statusIsPostedForTheSkillOfItsSource() {
        // runBlocking holds the test until the request has finished, before the server's log is
        // read.
        runBlocking { source.sendStatus(Credentials("t1"), status("""{"skill_name":"radio","x":1}""")) }

        val request = server.requests().single()
        assertEquals("POST", request.method)
        assertEquals("/player/status", request.uri.path)
        // The skill_name "radio" from the source becomes skill_id=radio; as_global=1 is sent both
        // here and in the fallback case.
        assertEquals("skill_id=radio&as_global=1", request.uri.query)
        assertEquals("Bearer t1", request.authorization)
        val body = JsonParser.parseString(request.body).asJsonObject
        assertEquals("radio", body["skill"].asString)
        assertEquals("PLAY", body["state"].asString)
        assertEquals(1, body["repeat"].asInt)
        assertEquals(1, body["random"].asInt)
        assertEquals(2, body["position"].asInt)
        assertEquals(1500L, body["elapsed"].asLong)
        // The source JSON is nested in meta as an object, not a string, and keeps its own fields.
        assertEquals("radio", body["meta"].asJsonObject["source"].asJsonObject["skill_name"].asString)
    }

    @Test
    fun missingOrEmptySkillNameFallsBackToGlobalAndNullFieldsAreLeftOut() {
        runBlocking {
            source.sendStatus(Credentials("t"), status(null, trackPositionMs = null, shuffle = null))
            source.sendStatus(Credentials("t"), status("""{"skill_name":""}"""))
        }
        // The calls ran in order, so the first request is the one with a null source and null
        // position and shuffle.
        val (first, second) = server.requests()
        assertEquals("skill_id=__global__&as_global=1", first.uri.query)
        assertEquals("skill_id=__global__&as_global=1", second.uri.query)
        val body = JsonParser.parseString(first.body).asJsonObject
        assertFalse(body.has("elapsed"))
        assertFalse(body.has("random"))
        // With a null source, meta carries no source key at all.
        assertFalse(body["meta"].asJsonObject.has("source"))
    }

    @Test
    fun rejectedTokenFails() {
        // Any token other than "good" is refused with 401.
        server.acceptTokens("good")
        try {
            runBlocking { source.sendStatus(Credentials("bad"), status(null)) }
            fail("expected the server's refusal")
        } catch (e: IOException) {
            assertTrue(e.message!!.contains("401"))
        }
    }
}
