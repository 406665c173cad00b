/*
 * Sets up a FirebaseApp with a known sender and plants tokens directly in Firebase's token store
 * by reflection. It then calls the core handler's onNewToken and polls the libverify preferences
 * for push_id, because that value is written asynchronously. One test walks three steps: with no
 * stored sender_id nothing is written, with one the planted token appears, and a newly planted
 * token replaces it on the next refresh. tearDown clears the Firebase instances so each test
 * initializes afresh.
 */
package ru.pelraro.verify.core.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * A new push token as Firebase hands it to the verification core's service: the push id of the
 * sender that libverify was set up with is fetched (IdProvider) and kept in its preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyTokenRefreshTest {
    private static final String SENDER = "1234567890";
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Firebase has to be initialized before FirebaseInstanceId.getInstance() is called,
        // because that call needs a default app.
        FirebaseApp.initializeApp(app, new FirebaseOptions.Builder()
                .setApplicationId("1:" + SENDER + ":android:0123456789abcdef")
                .setApiKey("A" + "k".repeat(38))
                .setProjectId("vk-test")
                .setGcmSenderId(SENDER)
                .build());
        prefs = app.getSharedPreferences("libverify", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        // Without this, the next test's initializeApp would find a default app already registered.
        FirebaseApp.clearInstancesForTest();
    }

    /** Puts the sender's token into Firebase's own store, as a finished Firebase sync would. */
    private static void firebaseHasToken(String token) throws Exception {
        // The app version code is read from the instance's private metadata and passed to
        // saveToken along with the token.
        FirebaseInstanceId iid = FirebaseInstanceId.getInstance();
        Field metadataField = FirebaseInstanceId.class.getDeclaredField("metadata");
        metadataField.setAccessible(true);
        Object metadata = metadataField.get(iid);
        Method versionOf = metadata.getClass().getDeclaredMethod("getAppVersionCode");
        versionOf.setAccessible(true);
        Object version = versionOf.invoke(metadata);
        Field storeField = FirebaseInstanceId.class.getDeclaredField("store");
        storeField.setAccessible(true);
        // store is a static field, hence get(null).
        Object store = storeField.get(null);
        Method save = store.getClass().getDeclaredMethod("saveToken", String.class, String.class, String.class, String.class, String.class);
        save.setAccessible(true);
        save.invoke(store, "", SENDER, "*", token, version);
    }

    /**
     * Polls every 20 ms for up to 5 s until push_id equals expected, then returns whatever is
     * stored, so a timeout shows up as the assertion's actual value.
     */
    private String awaitPushId(String expected) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline && !expected.equals(prefs.getString("push_id", null))) {
            Thread.sleep(20);
        }
        return prefs.getString("push_id", null);
    }

    @Test
    public void newTokenKeepsThePushIdOfTheSenderAndWithoutASenderNothingIsFetched() throws Exception {
        GcmMessageHandlerService service = Robolectric.buildService(GcmMessageHandlerService.class).create().get();
        firebaseHasToken("push-1");

        // No sender_id is stored yet, so this refresh must write nothing; the 300 ms sleep gives
        // any asynchronous write time to appear before the negative check.
        service.onNewToken("fresh");
        Thread.sleep(300);
        assertFalse(prefs.contains("push_id"));

        // commit writes synchronously, so the sender is stored before the service reads it.
        prefs.edit().putString("sender_id", SENDER).commit();
        service.onNewToken("fresh");
        assertEquals("push-1", awaitPushId("push-1"));

        // Replaces the stored token; the next onNewToken has to fetch again rather than keep
        // push-1.
        firebaseHasToken("push-2");
        service.onNewToken("fresher");
        assertEquals("push-2", awaitPushId("push-2"));
    }
}
