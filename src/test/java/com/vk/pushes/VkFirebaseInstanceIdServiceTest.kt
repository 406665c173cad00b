/*
 * Checks that a Firebase token refresh makes VkFirebaseInstanceIdService register the device token
 * with the API server. It also checks that PushSubscriber resends an already registered token only
 * when forced. setUp initializes a FirebaseApp with fixed options, and deliverToken writes tokens
 * straight into Firebase's private token store by reflection. refresh then calls onTokenRefresh
 * and waits until the server holds a push_devices record with lastToken and the push_subscriber
 * preferences name it as registered_token. For that reason lastToken must be set before each
 * refresh.
 */
package com.vk.pushes

import android.content.Intent
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.iid.FirebaseInstanceId
import com.vk.api.base.ApiRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.ApiServer

/**
 * Token refresh as Firebase delivers it: the service declared for INSTANCE_ID_EVENT re-registers the
 * device's token with the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class VkFirebaseInstanceIdServiceTest {
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        // Seeds user 1 and points the static API host and token at this server, so registered
        // devices belong to user 1.
        server = ApiServer.start("""{"users":[{"id":1,"first_name":"Ann","last_name":"Lee","login":"ann","password":"pw"}]}""")
        ApiRequest.host = server.url()
        ApiRequest.accessToken = server.store().tokenFor(1)
        val app = RuntimeEnvironment.getApplication()
        FirebaseApp.initializeApp(
            app,
            FirebaseOptions.Builder()
                .setApplicationId("1:$SENDER:android:0123456789abcdef")
                .setApiKey("A" + "k".repeat(38))
                .setProjectId("vk-test")
                .setGcmSenderId(SENDER)
                .build()
        )
    }

    @After
    fun tearDown() {
        server.close()
        // Clears FirebaseApp's static instances so that the next test's initializeApp starts
        // clean.
        FirebaseApp.clearInstancesForTest()
    }

    /** Puts the token into Firebase's own store, as a finished Firebase sync would. */
    private fun deliverToken(token: String) {
        // Relies on private member names inside FirebaseInstanceId (the metadata and store fields
        // and saveToken); if the library changes them, the lookups throw and the test errors. The
        // app version read from metadata is saved along with the token.
        val iid = FirebaseInstanceId.getInstance()
        val metadata = FirebaseInstanceId::class.java.getDeclaredField("metadata").apply { isAccessible = true }.get(iid)
        val version = metadata.javaClass.getDeclaredMethod("getAppVersionCode").apply { isAccessible = true }.invoke(metadata)
        // store is a static field, so it is read with a null receiver.
        val store = FirebaseInstanceId::class.java.getDeclaredField("store").apply { isAccessible = true }.get(null)
        store.javaClass.getDeclaredMethod("saveToken", String::class.java, String::class.java, String::class.java, String::class.java, String::class.java)
            .apply { isAccessible = true }
            .invoke(store, "", SENDER, "*", token, version)
    }

    private fun refresh() {
        val intent = Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(RuntimeEnvironment.getApplication().packageName)
        val resolved = RuntimeEnvironment.getApplication().packageManager.resolveService(intent, 0)!!
        // Asserts that the manifest routes INSTANCE_ID_EVENT to this service before calling it.
        assertEquals(VkFirebaseInstanceIdService::class.java.name, resolved.serviceInfo.name)
        Robolectric.buildService(VkFirebaseInstanceIdService::class.java, intent).create().get().onTokenRefresh()
        // The wait below lasts up to 5 seconds and returns either way, leaving failures to the
        // caller's assertions.
        val deadline = System.currentTimeMillis() + 5000
        // The token counts as registered once the answer is back and kept, not when the server has it.
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("push_subscriber", android.content.Context.MODE_PRIVATE)
        while (System.currentTimeMillis() < deadline && (server.store().all("push_devices").none { it.optString("token") == lastToken } || prefs.getString("registered_token", null) != lastToken)) {
            Thread.sleep(20)
        }
    }

    /**
     * The token that refresh waits for; it must be set before each refresh, because the wait
     * compares against it.
     */
    private var lastToken: String? = null

    @Test
    fun tokenRefreshRegistersTheNewTokenOnce() {
        deliverToken("token-1")
        lastToken = "token-1"
        refresh()
        deliverToken("token-2")
        lastToken = "token-2"
        refresh()

        val devices = server.store().all("push_devices")
        // After token-1 and then token-2, the second registration leaves a single record, holding
        // token-2 for user 1.
        assertEquals(1, devices.size)
        assertEquals("token-2", devices[0].optString("token"))
        assertEquals(1L, devices[0].optLong("user_id"))
    }

    @Test
    fun aRegisteredTokenIsSentAgainOnlyWhenForced() {
        deliverToken("token-1")
        lastToken = "token-1"
        refresh()
        val id = server.store().all("push_devices")[0].optLong("id")
        // Removing the server record while the preferences still name token-1 as registered sets
        // up the two subscribe calls below.
        server.store().remove("push_devices", id)

        // Unforced, nothing is sent because the token is already registered; the 300 ms sleep
        // gives any send time to arrive before the count is checked.
        PushSubscriber.subscribe(false)
        Thread.sleep(300)
        assertEquals(0, server.store().all("push_devices").size)

        // Forced, the same token is sent again; the loop waits up to 5 seconds for it to arrive.
        PushSubscriber.subscribe(true)
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline && server.store().all("push_devices").isEmpty()) {
            Thread.sleep(20)
        }
        assertEquals("token-1", server.store().all("push_devices").single().optString("token"))
    }

    private companion object {
        const val SENDER = "1234567890"
    }
}
