/*
 * Exercises the playback service through its Messenger interface. The service is built with
 * Robolectric, and each Client binds by calling onBind directly, wrapping the binder in a
 * Messenger and registering. Commands are Bundles carrying "cmd" and "client_id", and each reply
 * is recorded as (what, PlayerResponse). The assertions treat what 1 as the answer to the sender
 * and what 2 as the notice sent to other registered clients. A local API server seeded with three
 * tracks answers audio.get and collects stat_events. The player model belongs to the process and
 * outlives the service, so tearDown restores its repeat mode and volume.
 */
package com.vk.audioipc.communication

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import com.vk.api.base.ApiRequest
import com.vk.dto.music.MusicTrack
import com.vk.music.common.MusicServiceLocator
import com.vk.music.player.LoopMode
import com.vk.music.player.PlayState
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import stubs.ApiServer

/**
 * The background playback service as a client binds it from the manifest's entry: commands go in
 * over its Messenger, the sender gets the answer, other clients the news; the player in it is the
 * app's own (ExoPlayer), playing the user's audios from the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AudioServiceTest {
    /**
     * A fresh server is started from SEED for each test, and ApiRequest is pointed at it.
     */
    private lateinit var server: ApiServer
    /**
     * Nullable so that tearDown destroys whichever service the test left, including one rebuilt
     * mid-test.
     */
    private var controller: ServiceController<AudioService>? = null
    /**
     * The same intent both builds the service and is passed to onBind.
     */
    private val intent = Intent(RuntimeEnvironment.getApplication(), AudioService::class.java)

    /** A bound client: what it was sent, as (kind, response). */
    private inner class Client(val id: String) {
        // Entries arrive in order, but only when the main looper runs, so send idles it.
        val received = mutableListOf<Pair<Int, PlayerResponse>>()
        val messenger = Messenger(object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // Bundle(msg.data) copies the mappings, so the recorded response does not rest on
                // a Message that the looper recycles after handling.
                received.add(msg.what to PlayerResponse.fromBundle(Bundle(msg.data)))
            }
        })
        // Set by bind, or assigned directly when a client must send without registering.
        lateinit var service: Messenger

        // service has to be set before send, and "register" is what lets the service reach this
        // client id through replyTo.
        fun bind(): Client = apply {
            service = Messenger(controller!!.get().onBind(intent))
            send("register")
        }

        fun send(cmd: String, args: Bundle = Bundle()) {
            val msg = Message.obtain()
            // The caller's args are copied, so the same Bundle can be reused; cmd and client_id
            // are added to the copy.
            msg.data = Bundle(args).apply { putString("cmd", cmd); putString("client_id", id) }
            msg.replyTo = messenger
            service.send(msg)
            // Idling runs the replies posted to the main looper, so received is current when send
            // returns.
            shadowOf(Looper.getMainLooper()).idle()
        }

        // Throws if nothing has been received.
        fun last() = received.last().second
    }

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        // Signs in as user 1, so audio.get returns user 1's tracks in seed order: Morning, Rain,
        // Night.
        ApiRequest.accessToken = server.store().tokenFor(1)
        // Only created here; clients bind themselves.
        controller = Robolectric.buildService(AudioService::class.java, intent).create()
    }

    @After
    fun tearDown() {
        // Destroying the service releases the player model.
        controller?.destroy()
        // The player model is the process's one: later tests start from its defaults.
        MusicServiceLocator.exoPlayerModel().state.apply {
            repeatState = LoopMode.NONE
            volume = 1f
        }
        server.close()
    }

    private fun myAudios(): ArrayList<MusicTrack> {
        // Goes through the same ApiRequest the app uses, so the tracks carry the server's URLs.
        val items = ApiRequest<JSONObject>("audio.get").executeSync().getJSONObject("response").getJSONArray("items")
        return ArrayList((0 until items.length()).map { MusicTrack(items.getJSONObject(it)) })
    }

    /**
     * Arguments for a play command: the queue, the start index and the launch context's source.
     */
    private fun play(tracks: ArrayList<MusicTrack>, index: Int) = Bundle().apply {
        putParcelableArrayList("tracks", tracks)
        putInt("index", index)
        putString("context", "user_audios")
    }

    @Test
    fun clientsDriveThePlaybackAndHearOfEachOther() {
        val ui = Client("ui").bind()
        // The only reply to registering is what 1 with command "register".
        assertEquals(1 to "register", ui.received.single().let { it.first to it.second.command })
        val widget = Client("widget").bind()

        // Index 1 of Morning, Rain, Night is Rain.
        ui.send("play", play(myAudios(), 1))
        assertEquals(1, ui.received.last().first)
        assertEquals("Rain", ui.last().state.currentTrack?.title)
        assertEquals(PlayState.PLAYING, ui.last().state.playState)
        // The second client hears of the play as what 2.
        assertEquals(2 to "play", widget.received.last().let { it.first to it.second.command })
        val service = shadowOf(controller!!.get())
        // The foreground notification carries the current track in its android.title extra.
        assertEquals("Rain", service.lastForegroundNotification?.extras?.getString("android.title"))

        // next moves from Rain to Night; the pause sent by the widget then reaches ui as a what 2
        // notice.
        ui.send("next")
        widget.send("pause")
        assertEquals(2 to PlayState.PAUSED, ui.received.last().let { it.first to it.second.state.playState })
        assertEquals("Night", widget.last().state.currentTrack?.title)
        // Pausing takes the service out of the foreground.
        assertTrue(service.isForegroundStopped)

        // The playback events reach the statistics log of the API.
        val end = System.currentTimeMillis() + 5_000
        while (server.store().all("stat_events").size < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val actions = server.store().all("stat_events").filter { it.optString("e") == "audio_playback" }.map { it.optString("action") }
        // One event per command; the list is sorted because arrival order is not fixed.
        assertEquals(listOf("next", "pause", "play"), actions.sorted())
    }

    @Test
    fun wrongCommandsEndInErrorsAndStrangersAreNotHeard() {
        val ui = Client("ui").bind()
        // No address from the API: the track is restricted and stops.
        ui.send("play", play(arrayListOf(MusicTrack(9, title = "Lost")), 0))
        // The error may not be the last reply, so this looks for the first reply that has one; the
        // final state is STOPPED.
        val restricted = ui.received.first { it.second.error != null }.second
        assertEquals("TrackRestrictedException", restricted.error)
        assertEquals(PlayState.STOPPED, ui.last().state.playState)

        // Index 5 is past the three tracks.
        ui.send("play", play(myAudios(), 5))
        assertEquals("IllegalActionException", ui.last().error)
        // A play with no tracks is refused as well.
        ui.send("play", Bundle())
        assertEquals("IllegalActionException", ui.last().error)
        // "ALWAYS" is refused, while "LIST" sets LoopMode.LIST with no error.
        ui.send("set_repeat", Bundle().apply { putString("mode", "ALWAYS") })
        assertEquals("IllegalActionException", ui.last().error)
        ui.send("set_repeat", Bundle().apply { putString("mode", "LIST") })
        assertEquals(LoopMode.LIST to null, ui.last().let { it.state.repeatState to it.error })

        val count = ui.received.size
        // stranger never registered but shares ui's service Messenger: its stop brings no reply to
        // it and no notice to ui.
        val stranger = Client("stranger")
        stranger.service = ui.service
        stranger.send("stop")
        assertEquals(count, ui.received.size)
        assertTrue(stranger.received.isEmpty())
    }

    @Test
    fun theVolumeIsKeptForTheNextStartAndQueueEditsKeepTheCurrentTrack() {
        val ui = Client("ui").bind()
        // 0.4 is accepted and 2 is refused.
        ui.send("set_volume", Bundle().apply { putFloat("volume", 0.4f) })
        assertNull(ui.last().error)
        ui.send("set_volume", Bundle().apply { putFloat("volume", 2f) })
        assertEquals("IllegalActionException", ui.last().error)

        ui.send("play", play(myAudios(), 0))
        // Position 0 holds the current track, Morning, so its removal is refused; removing
        // position 1 (Rain) leaves Morning and Night.
        ui.send("queue_remove", Bundle().apply { putInt("position", 0) })
        assertEquals("IllegalActionException", ui.last().error)
        ui.send("queue_remove", Bundle().apply { putInt("position", 1) })
        assertEquals(listOf("Morning", "Night"), ui.last().state.trackList.map { it.title })

        // The model's volume is set back to 1 after the release, so the 0.4 seen after the rebuild
        // has to come from what the service kept, not from the live model.
        controller!!.destroy()
        assertTrue(MusicServiceLocator.exoPlayerModel().state.isReleased)
        MusicServiceLocator.exoPlayerModel().state.volume = 1f
        controller = Robolectric.buildService(AudioService::class.java, intent).create()
        val again = Client("ui").bind()
        // again.last() is the register reply, and its state carries the kept volume.
        assertEquals(0.4f, again.last().state.volume, 0f)
    }

    companion object {
        /**
         * Three tracks of user 1, each with a URL, give audio.get its order and the play commands
         * their addresses.
         */
        private val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
            "audio": [
                {"id": 1, "owner_id": 1, "title": "Morning", "artist": "Kino", "duration": 200, "url": "http://127.0.0.1:9/1.mp3"},
                {"id": 3, "owner_id": 1, "title": "Rain", "artist": "Kino", "duration": 180, "url": "http://127.0.0.1:9/3.mp3"},
                {"id": 4, "owner_id": 1, "title": "Night", "artist": "Zemfira", "duration": 240, "url": "http://127.0.0.1:9/4.mp3"}
            ]
        }"""
    }
}
