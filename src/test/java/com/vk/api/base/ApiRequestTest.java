/*
 * Exercises ApiRequest end to end against the in-process ApiServer stub, which is seeded before
 * each test with two users and one message. Host and access token are static on ApiRequest: setUp
 * points the host at the stub and clears the token, and tearDown clears the token again before
 * closing the server. The tests cover error answers turned into VKApiExecutionException, sign-in
 * followed by send and history, a closed port turned into VKNetworkIOException, the Rx observable,
 * and the callback path, which needs the main looper pumped.
 */
package com.vk.api.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.api.sdk.exceptions.VKNetworkIOException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.shadows.ShadowLooper;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // The seed has two users with logins and passwords, and one message from user 2 to user 1.
        // The password fields let auth.signIn match, and users.get must not return them.
        server = ApiServer.start("{\"users\":[{\"id\":1,\"first_name\":\"Ann\",\"login\":\"ann\",\"password\":\"pw\"},"
                + "{\"id\":2,\"first_name\":\"Bob\",\"login\":\"bob\",\"password\":\"pw2\"}],"
                + "\"messages\":[{\"id\":1,\"from_id\":2,\"peer_id\":1,\"text\":\"hi\",\"date\":100}]}");
        ApiRequest.setHost(server.url());
        ApiRequest.setAccessToken(null);
    }

    @After
    public void tearDown() {
        ApiRequest.setAccessToken(null);
        server.close();
    }

    @Test
    public void errorAnswerRaisesExecutionExceptionWithCodeAndMessage() throws Exception {
        try {
            // No token is set, so the stub refuses with code 5 and a message beginning "User
            // authorization failed"; the exception also carries the called method's name.
            new ApiRequest<JSONObject>("messages.getHistory").param("peer_id", 2).executeSync();
            fail("no token must give an auth error");
        } catch (VKApiExecutionException e) {
            assertEquals(5, e.getCode());
            assertEquals("messages.getHistory", e.getApiMethod());
            assertTrue(e.getErrorMsg(), e.getErrorMsg().startsWith("User authorization failed"));
        }
        try {
            // A method the stub does not serve yields code 3.
            new ApiRequest<JSONObject>("nosuch.method").executeSync();
            fail("unknown method must fail");
        } catch (VKApiExecutionException e) {
            assertEquals(3, e.getCode());
        }
    }

    @Test
    public void signInThenSendAndReadHistory() throws Exception {
        // withoutAuth sends the sign-in without a token; the access_token in the answer is then
        // set globally, so every later call acts as user 1.
        JSONObject signIn = new ApiRequest<JSONObject>("auth.signIn").param("username", "ann").param("password", "pw")
                .withoutAuth().executeSync();
        ApiRequest.setAccessToken(signIn.getJSONObject("response").getString("access_token"));

        // An anonymous subclass overrides parse to return the numeric response, which is the new
        // message's id, as the history check below confirms.
        ApiRequest<Long> send = new ApiRequest<Long>("messages.send") {
            @Override
            public Long parse(JSONObject r) throws org.json.JSONException {
                return r.getLong("response");
            }
        };
        long id = send.param("peer_id", 2).param("message", "hello").param("random_id", 7).executeSync();

        // History with peer 2 now holds two messages: the one just sent at index 0, with out set
        // to 1 because user 1 sent it, and the seeded "hi" at index 1.
        JSONObject history = new ApiRequest<JSONObject>("messages.getHistory").param("peer_id", 2).executeSync()
                .getJSONObject("response");
        JSONArray items = history.getJSONArray("items");
        assertEquals(2, history.getInt("count"));
        assertEquals(id, items.getJSONObject(0).getLong("id"));
        assertEquals("hello", items.getJSONObject(0).getString("text"));
        assertEquals(1, items.getJSONObject(0).getInt("out"));
        assertEquals("hi", items.getJSONObject(1).getString("text"));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        try {
            // A wrong password is refused with the same code 5 that a missing token gets.
            new ApiRequest<JSONObject>("auth.signIn").param("username", "ann").param("password", "bad").executeSync();
            fail();
        } catch (VKApiExecutionException e) {
            assertEquals(5, e.getCode());
        }
    }

    @Test
    public void unreachableHostIsNetworkError() throws Exception {
        // Closing the server frees its port, so a request to that port fails to connect, and the
        // failure surfaces as VKNetworkIOException rather than an API error.
        int port = server.port();
        server.close();
        ApiRequest.setHost("http://127.0.0.1:" + port);
        try {
            new ApiRequest<JSONObject>("users.get").executeSync();
            fail();
        } catch (VKNetworkIOException e) {
            // expected
        }
        // A new server is started so that tearDown has a running server to close.
        server = ApiServer.start("{}");
    }

    @Test
    public void uiObservableDeliversParsedAnswer() throws Exception {
        // tokenFor(1) takes a token straight from the stub's store, which skips the sign-in call.
        ApiRequest.setAccessToken(server.store().tokenFor(1));
        // blockingFirst waits on the test thread for the first parsed answer; the stored password
        // must be absent from the returned user.
        JSONObject answer = new ApiRequest<JSONObject>("users.get").param("user_ids", "2").toObservable().blockingFirst();
        assertEquals("Bob", answer.getJSONArray("response").getJSONObject(0).getString("first_name"));
        assertTrue(!answer.getJSONArray("response").getJSONObject(0).has("password"));
    }

    /**
     * Polls until ref is set or 10 seconds pass, idling the Robolectric main looper each round so
     * that anything the request posted to the main thread gets to run.
     */
    private static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        long until = System.currentTimeMillis() + 10_000;
        while (ref.get() == null && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void executeHandsResultOrApiErrorToTheCallback() throws Exception {
        ApiRequest.setAccessToken(server.store().tokenFor(1));
        AtomicReference<Object> result = new AtomicReference<>();
        // Both outcomes write to the same reference, so the wait ends on whichever arrives; the
        // cast below fails if an error came instead.
        new ApiRequest<JSONObject>("users.get").param("user_ids", "2").setCallback(new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject r) {
                result.set(r);
            }

            @Override
            public void onError(VKApiExecutionException error) {
                result.set(error);
            }
        }).execute();
        waitFor(result);
        assertEquals("Bob", ((JSONObject) result.get()).getJSONArray("response").getJSONObject(0).getString("first_name"));

        AtomicReference<VKApiExecutionException> error = new AtomicReference<>();
        // A send without message text is answered with code 100, which must reach onError; a call
        // to onSuccess fails the test.
        new ApiRequest<JSONObject>("messages.send").param("peer_id", 2).setCallback(new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject r) {
                fail("a send without text must fail");
            }

            @Override
            public void onError(VKApiExecutionException e) {
                error.set(e);
            }
        }).execute();
        waitFor(error);
        assertEquals(100, error.get().getCode());
    }
}
