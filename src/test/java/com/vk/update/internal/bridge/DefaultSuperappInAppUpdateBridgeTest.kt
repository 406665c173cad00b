/*
 * Runs DefaultSuperappInAppUpdateBridge against a local HTTP server that answers /version.json
 * with a version code and an APK url. A test builds the bridge with versionCode 10, registers it
 * on a created activity and starts that activity. It then polls until RecordingUi has been handed
 * an accept callback. Accepting either opens the APK url with ACTION_VIEW or, when a primary
 * engine reports an update, calls that engine's startUpdate instead. JUnit builds a new test
 * instance for each test, so the stats list starts empty every time.
 */
package com.vk.update.internal.bridge

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.activity.ComponentActivity
import com.sun.net.httpserver.HttpServer
import com.vk.update.core.AvailabilityState
import com.vk.update.core.DownloadState
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import xsna.InAppUpdateUi
import xsna.Logger
import xsna.StatListener
import xsna.UpdateEngine
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class DefaultSuperappInAppUpdateBridgeTest {
    private lateinit var server: HttpServer
    /**
     * Read on each request, so a test can change it before the activity starts.
     */
    private var latestVersion = 12

    /**
     * Keeps the accept callback passed to showUpdateAvailable so the test can poll for it and then
     * invoke it.
     */
    private class RecordingUi : InAppUpdateUi {
        var offer: (() -> Unit)? = null

        override fun showUpdateAvailable(onAccept: () -> Unit) {
            offer = onAccept
        }

        override fun hide() {}
    }

    private val stats = object : StatListener {
        val available = ArrayList<UpdateEngine>()

        override fun onUpdateAvailable(engine: UpdateEngine) {
            available.add(engine)
        }

        override fun onUpdateStarted(engine: UpdateEngine) {}

        override fun onCheckFailed(error: Throwable) {}
    }

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port; bridge() reads that port back from
        // server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/version.json") { exchange ->
            val body = "{\"version_code\":$latestVersion,\"url\":\"https://example.org/app-$latestVersion.apk\"}".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    @After
    fun tearDown() {
        server.stop(0)
    }

    /**
     * Installed versionCode is 10, so the server's default of 12 counts as newer and a value of 10
     * does not; primary engines come from the argument.
     */
    private fun bridge(ui: InAppUpdateUi, primary: List<UpdateEngine> = emptyList()) = DefaultSuperappInAppUpdateBridge(
        DefaultSuperappInAppUpdateBridge.Config(
            versionCode = 10,
            context = RuntimeEnvironment.getApplication(),
            baseUrl = "http://127.0.0.1:${server.address.port}",
            inAppUpdateUiProvider = { ui },
            internalUpdateEnabled = true,
            okHttpClientProvider = { OkHttpClient() },
            primaryUpdateEnginesProvider = { primary },
            updateTimeIntervalMs = 60_000,
            logger = Logger,
            statListener = stats
        )
    )

    /**
     * Polls every 20 ms for at most 5 s, idling the main looper each round so callbacks posted
     * there run. On timeout it returns without failing and leaves the verdict to the caller's
     * assertions.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun newerVersionOnTheServerIsOfferedAndOpened() {
        val ui = RecordingUi()
        val controller = Robolectric.buildActivity(ComponentActivity::class.java)
        // Registered on the created activity; the offer is awaited only after start.
        bridge(ui).register(controller.create().get())

        controller.start()
        waitFor { ui.offer != null }
        ui.offer!!.invoke()

        val opened = shadowOf(controller.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The opened url is the one the server sent for version 12.
        assertEquals("https://example.org/app-12.apk", opened.dataString)
    }

    @Test
    fun sameVersionIsNotOffered() {
        latestVersion = 10
        val ui = RecordingUi()
        val controller = Robolectric.buildActivity(ComponentActivity::class.java)
        bridge(ui).register(controller.create().get())

        controller.start()
        // No offer ever arrives, so this waits out the full 5 s before the checks.
        waitFor { ui.offer != null }

        assertNull(ui.offer)
        // An equal version is not reported to the listener either.
        assertEquals(0, stats.available.size)
    }

    @Test
    fun storeEngineComesBeforeTheAppServer() {
        // A primary engine that always reports UPDATE_AVAILABLE and counts its startUpdate calls.
        val store = object : UpdateEngine {
            var started = 0

            override fun checkAvailability(versionCode: Int) = AvailabilityState.UPDATE_AVAILABLE

            override fun downloadState() = DownloadState.NOT_LOADED

            override fun startUpdate(activity: Activity) {
                started++
            }
        }
        val ui = RecordingUi()
        val controller = Robolectric.buildActivity(ComponentActivity::class.java)
        bridge(ui, listOf(store)).register(controller.create().get())

        controller.start()
        waitFor { ui.offer != null }
        ui.offer!!.invoke()

        // Only the store engine is reported. Accepting starts it once and does not open the
        // server's url.
        assertEquals(listOf<UpdateEngine>(store), stats.available)
        assertEquals(1, store.started)
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }
}
