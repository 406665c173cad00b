/*
 * Follows an incoming call from CallerIdReceiver to CallerIdService and on to the notifier that
 * reports the lookup result. Most tests install a host in Logger2.instance whose notifier appends
 * each callback to events as text, so a test can assert the exact order of the ringing, idle,
 * found and error calls. The last test restores the host saved before setUp replaced it, so that
 * the app's own overlay and notification run. setUp registers both content providers, grants the
 * phone permissions and overlay drawing, and clears earlier service starts. Tests switch the
 * caller ID on or off through the preferences editor and add organizations through the caller ID
 * provider, where the service looks up the phone number.
 */
package com.vk.callerid.overlay

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.vk.clips.ClipsScreenRule
import com.vk.callerid.data.pojo.GoodType
import com.vk.callerid.data.pojo.Organization
import com.vk.callerid.provider.CallerIdContentProvider
import com.vk.callerid.provider.MultiProcessPreferencesProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import xsna.CallerIdNotificationConfig
import xsna.CallerIdNotifier
import xsna.CallerIdServiceComponents
import xsna.CallerIdSettings
import xsna.CallerIdTracker
import xsna.Logger2

@RunWith(RobolectricTestRunner::class)
class CallerIdOverlayTest {
    /**
     * The rule supplies sign-in and a polling wait for the test that runs with the app's own host.
     */
    @get:Rule
    val rule = ClipsScreenRule()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Written by the host's notifier and read by the assertions. JUnit creates a new test instance
     * for every test, so each test starts with an empty list.
     */
    private val events = mutableListOf<String>()
    private val appHost = Logger2.instance // what the app set at its start, before setUp puts the test's in its place

    /**
     * The test host permits the receiver and contact checks, swallows log messages and returns no
     * tracker.
     */
    private val host = object : Logger2 {
        override fun isReceiverAllowed() = true
        override fun isContactCheckEnabled() = true
        override fun log(message: String) {}
        override fun createTracker(): CallerIdTracker? = null
        override fun createServiceComponents() = object : CallerIdServiceComponents {
            // A plain View stands in for the overlay, since the events list is what these tests
            // check.
            override fun getView() = View(app)
            override fun getNotificationConfig() = object : CallerIdNotificationConfig {
                override fun getChannelId() = "callerid"
                override fun getChannelName() = "Caller ID"
                override fun getTitle() = "Caller ID"
                override fun getText() = "Looking up"
                override fun getSmallIcon() = android.R.drawable.ic_dialog_info
            }
            override fun getNotifier() = object : CallerIdNotifier {
                // Every notifier callback records its kind and its argument, so the assertions can
                // compare whole sequences.
                override fun onRinging(number: String) { events += "ringing $number" }
                override fun onOffhook(number: String) { events += "offhook $number" }
                override fun onIdle(number: String) { events += "idle $number" }
                override fun showOrganization(organization: Organization) { events += "found ${organization.name}" }
                override fun onError(e: Throwable) { events += "error ${e.javaClass.simpleName}" }
            }
        }
    }

    @Before
    fun setUp() {
        // Installed before the providers and receiver run, so that they use the test host for the
        // rest of the test.
        Logger2.instance = host
        Robolectric.buildContentProvider(MultiProcessPreferencesProvider::class.java)
            .create("${app.packageName}.com.vk.callerid.multi.process.preferences.provider")
        Robolectric.buildContentProvider(CallerIdContentProvider::class.java).create("${app.packageName}.com.vk.callerid.provider")
        // Grants the phone permissions and overlay drawing for every test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG)
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app).clearStartedServices() // the watch the app checked at its start
    }

    /**
     * Writes the on/off flag through the multi-process editor, the same path the settings are read
     * from.
     */
    private fun enableCallerId(enabled: Boolean) =
        MultiProcessPreferencesProvider.newReader(app).newEditor().putBoolean(CallerIdSettings.KEY_ENABLED, enabled).apply2()

    /**
     * Calls onReceive directly with a phone-state intent, with no broadcast delivery involved.
     */
    private fun call(state: String, number: String) = CallerIdReceiver().onReceive(
        app,
        Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            .putExtra(TelephonyManager.EXTRA_STATE, state)
            .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number),
    )

    @Test
    fun ringingCallStartsTheLookupServiceWithTheFormattedNumber() {
        enableCallerId(true)
        // The spaced, bracketed and dashed number "+7 (900) 111-22-33" becomes "+79001112233" in
        // both the notifier call and the service's "phone" extra.
        call(TelephonyManager.EXTRA_STATE_RINGING, "+7 (900) 111-22-33")

        assertEquals(listOf("ringing +79001112233"), events)
        val started = shadowOf(app).nextStartedService
        // Matches the started service by its component's class name.
        assertEquals(CallerIdService::class.java.name, started.component!!.className)
        assertEquals("+79001112233", started.getStringExtra("phone"))

        // The idle state reaches the notifier with the number, and no second service start is
        // checked.
        call(TelephonyManager.EXTRA_STATE_IDLE, "+79001112233")
        assertEquals(listOf("ringing +79001112233", "idle +79001112233"), events)
    }

    @Test
    fun callsAreIgnoredWhileCallerIdIsOff() {
        // With the flag off, the receiver records no event and starts no service.
        enableCallerId(false)
        call(TelephonyManager.EXTRA_STATE_RINGING, "+79001112233")
        assertEquals(emptyList<String>(), events)
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun serviceShowsTheOrganizationOfTheNumberOrTheLookupError() {
        insertBank()
        // startCommand(0, 1) passes no flags and start id 1. The lookup's result reaches the
        // notifier later, so awaitEvents waits for it.
        val service = Robolectric.buildService(CallerIdService::class.java, Intent().putExtra("phone", "+79001112233")).create().startCommand(0, 1)
        awaitEvents(1)
        assertEquals(listOf("found Bank"), events)

        // The same service instance is started again with a number that has no row in the
        // provider, and the notifier reports a NoSuchElementException.
        service.withIntent(Intent().putExtra("phone", "+70000000000")).startCommand(0, 2)
        awaitEvents(2)
        assertEquals(listOf("found Bank", "error NoSuchElementException"), events)
        service.destroy()
    }

    /**
     * Stores a single organization through the caller ID provider, with the same formatted phone
     * the receiver produces.
     */
    private fun insertBank() = app.contentResolver.insert(Uri.parse("content://${app.packageName}.com.vk.callerid.provider/organizations"), ContentValues().apply {
        put("name", "Bank"); put("phone", "+79001112233"); put("category_id", 1); put("category_name", "Banks"); put("good_type", GoodType.GOOD.name)
    })

    /** The app's own host: the manifest's receiver hears two ringing calls, the lookup service runs for each (as the system starts it). */
    @Test
    fun theAppShowsTheOrganizationOfAKnownNumberAndNothingForAnUnknownOne() {
        // Restores the host the app installed at start.
        Logger2.instance = appHost
        rule.signIn()
        enableCallerId(true)
        insertBank()
        // The unknown number is sent first, then the known one, so the first overlay view should
        // end up hidden and the second visible.
        for (number in listOf("+7 000 000-00-00", "+7 900 111-22-33")) {
            app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number))
            shadowOf(Looper.getMainLooper()).idle()
            // Drains the queue of started services and takes the last CallerIdService among them.
            // last throws if the receiver started none.
            val started = generateSequence { shadowOf(app).nextStartedService }.last { it.component?.className == CallerIdService::class.java.name }
            // Starts the service from the receiver's own intent, as the system would.
            Robolectric.buildService(CallerIdService::class.java, started).create().startCommand(0, 1)
        }
        // The shadow window manager exposes the views added to it, which here are the overlays.
        val overlays = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java))
        ClipsScreenRule.waitFor { overlays.views.any { it.visibility == View.VISIBLE } }
        assertEquals(listOf(View.GONE, View.VISIBLE), overlays.views.map { it.visibility })
        // The overlay's text joins the organization name and category name with a middle dot.
        assertEquals("Bank · Banks", (overlays.views[1] as TextView).text.toString())
        // Reads the notification posted with id 3.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(3)
        assertEquals("Bank", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
    }

    /**
     * Waits up to 5 seconds, idling the main looper every 10 ms, until count events are recorded.
     * On timeout it returns without failing, leaving the check to the list assertion that follows.
     */
    private fun awaitEvents(count: Int) {
        val deadline = System.currentTimeMillis() + 5000
        while (events.size < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
