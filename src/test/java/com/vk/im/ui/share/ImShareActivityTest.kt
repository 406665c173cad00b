/*
 * Each test starts a local ApiServer, signs user 1 in through ImAuth, launches ImShareActivity
 * with an ACTION_SEND intent, and then reads the server's stored messages and docs to see what was
 * sent. pickBoris is the shared path: it waits for the share's dialog picker, clicks user 2's row
 * and waits for the activity to finish. settle here returns nothing, so each test follows it with
 * its own assertion. tearDown takes any launched activity through pause, stop and destroy before
 * closing the server.
 */
package com.vk.im.ui.share

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.ApiServer
import java.io.ByteArrayInputStream
import java.io.File

/**
 * A text or an image shared into the messenger from another app (ACTION_SEND), against the API stand-in: a
 * gallery image goes under its display name, and one that can't be opened sends nothing.
 */
@RunWith(RobolectricTestRunner::class)
class ImShareActivityTest {
    private lateinit var server: ApiServer
    /**
     * Kept so that tearDown can end the activity; it stays null when a test launched none.
     */
    private var controller: ActivityController<ImShareActivity>? = null

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        // Cleared so that a token left by another test is not used.
        ApiRequest.accessToken = null
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(RuntimeEnvironment.getApplication(), result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    /**
     * The text is added as EXTRA_TEXT only when it is non-null, so share(null) with the default
     * intent is a text share that carries nothing.
     */
    private fun share(text: String?, intent: Intent = Intent(Intent.ACTION_SEND).setType("text/plain")): ImShareActivity {
        if (text != null) intent.putExtra(Intent.EXTRA_TEXT, text)
        // The controller is stored before setup() runs the activity to resumed, so tearDown can
        // end it even if a later step fails.
        return Robolectric.buildActivity(ImShareActivity::class.java, intent).also { controller = it }.setup().get()
    }

    /**
     * Waits up to 30 s without reporting a timeout, so the assertion that follows decides the
     * outcome.
     */
    private fun settle(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
    }

    /**
     * Returns the texts user 1 sent to peerId, in the server's stored order. optLong gives 0 for a
     * missing field, and 0 matches neither peer used here.
     */
    private fun sentTo(peerId: Long) = server.store().all("messages")
        .filter { it.optLong("from_id") == 1L && it.optLong("peer_id") == peerId }.map { it.optString("text") }

    /** Picks Boris in the share's dialog picker; the share's screen. */
    private fun pickBoris(activity: ImShareActivity): ImShareFragment {
        val fragment = activity.supportFragmentManager.findFragmentById(com.vk.im.R.id.vkim_share_container) as ImShareFragment
        // The picker shows only after the dialog list loads, so the test waits for it.
        settle { fragment.sharer.picker?.isShowing == true }
        val list = fragment.sharer.picker!!.listView
        val titles = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        // The titles are passed as the message, so a failure shows what the picker listed.
        assertTrue(titles.toString(), "Boris Orlov" in titles)

        val index = titles.indexOf("Boris Orlov")
        // performItemClick needs a row view, so the adapter builds one for that index.
        list.performItemClick(list.adapter.getView(index, null, list), index, index.toLong())
        // After the activity finishes, the text test reads the sent message right away, while the
        // image tests wait again for the upload.
        settle { activity.isFinishing }
        return fragment
    }

    @Test
    fun aSharedTextGoesToTheDialogTheUserPicks() {
        val activity = share("https://example.org/trail-map")
        val fragment = pickBoris(activity)

        assertEquals(listOf("https://example.org/trail-map"), sentTo(2))
        // sharer.sentTo holds the peer the share went to.
        assertEquals(2L, fragment.sharer.sentTo)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aSharedImageGoesToThePickedDialogAsADocument() {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.cacheDir, "trail.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val intent = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
        // Checks that the manifest lists ImShareActivity for image/png sends, so the chooser query
        // finds it.
        assertTrue(app.packageManager.queryIntentActivities(intent, 0).any { it.activityInfo.name == ImShareActivity::class.java.name })
        pickBoris(share(null, intent))

        // Looks for a message to peer 2 whose attachment starts with "doc1_". The number after '_'
        // is the doc id looked up below, so "doc1_5" is checked against docs row 5.
        val sent = { server.store().all("messages").firstOrNull { it.optLong("peer_id") == 2L && it.optString("attachment").startsWith("doc1_") } }
        settle { sent() != null }
        assertNotNull(server.store().byId("docs", sent()!!.getString("attachment").substringAfter('_').toLong()))
    }

    /** An image of the device's gallery named [name], whose file holds [bytes]; with none, it can't be opened. */
    private fun galleryImage(name: String, bytes: ByteArray?): Uri {
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        // The MediaStore row holds only a display name; its bytes come from the stream registered
        // for the row's Uri.
        val image = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put(MediaStore.Images.Media.DISPLAY_NAME, name) })!!
        bytes?.let { shadowOf(resolver).registerInputStream(image, ByteArrayInputStream(it)) }
        return image
    }

    @Test
    fun aSharedGalleryImageArrivesUnderItsDisplayNameAndSize() {
        // 48 bytes, so the size check has a known value.
        val image = galleryImage("trail.png", ByteArray(48) { 1 })
        pickBoris(share(null, Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, image)))

        val doc = { server.store().all("docs").firstOrNull() }
        settle { doc() != null }
        // The title comes from DISPLAY_NAME and not from the Uri, whose last segment is the row
        // id.
        assertEquals("trail.png", doc()!!.getString("title"))
        assertEquals(48L, doc()!!.getLong("size"))
    }

    @Test
    fun aSharedImageThatCantBeOpenedSendsNothing() {
        val activity = share(null, Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, galleryImage("gone.png", null)))
        pickBoris(activity)

        assertTrue(activity.isFinishing)
        // No doc and no message, so the failed open stops the share before any upload.
        assertTrue(server.store().all("docs").isEmpty())
        assertTrue(sentTo(2).isEmpty())
    }

    @Test
    fun anEmptyShareClosesWithoutSending() {
        // A text share with no EXTRA_TEXT.
        val activity = share(null)
        settle { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertTrue(sentTo(2).isEmpty())
    }

    private companion object {
        /**
         * User 1 has login credentials. User 2 has none and is reachable only as a dialog peer,
         * through the seeded message from 2 to 1.
         */
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov"}
            ],
            "messages": [
                {"id": 1, "from_id": 2, "peer_id": 1, "date": 100, "text": "Are you coming on Saturday?"}
            ]
        }"""
    }
}
