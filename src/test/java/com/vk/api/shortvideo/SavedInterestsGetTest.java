/*
 * Runs SavedInterestsGet against the ApiServer stub, which is seeded with one interest that has no
 * user_id and one owned by user 1. Without a token only the first interest comes back; with user
 * 1's token both come back, the owned one second. The request is built once with a
 * NeedUpdateStrategy and once with null, so a null strategy must be accepted.
 */
package com.vk.api.shortvideo;

import static org.junit.Assert.assertEquals;

import com.vk.api.base.ApiRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ApiServer;
import xsna.SavedInterestsResponse;

@RunWith(RobolectricTestRunner.class)
public class SavedInterestsGetTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start("{\"users\":[{\"id\":1,\"first_name\":\"Ann\",\"login\":\"ann\",\"password\":\"pw\"}],"
                + "\"saved_interests\":[{\"id\":\"cats\",\"title\":\"Cats\"},{\"id\":\"cars\",\"title\":\"Cars\",\"user_id\":1}]}");
        ApiRequest.setHost(server.url());
        // The token is static on ApiRequest, so it is cleared here to make the anonymous test run
        // signed out.
        ApiRequest.setAccessToken(null);
    }

    @After
    public void tearDown() {
        ApiRequest.setAccessToken(null);
        server.close();
    }

    @Test
    public void anonymousCallGetsOnlyCommonInterests() throws Exception {
        // With no token, the entry carrying a user_id is left out, and only the common one is
        // returned with its id and title.
        SavedInterestsResponse response = new SavedInterestsGet(SavedInterestsGet.NeedUpdateStrategy.INTRODUCE_NESTED_INTERESTS).executeSync();
        assertEquals(1, response.getItems().size());
        assertEquals("cats", response.getItems().get(0).getId());
        assertEquals("Cats", response.getItems().get(0).getTitle());
    }

    @Test
    public void signedInCallSendsTokenAndGetsOwnInterests() throws Exception {
        // tokenFor(1) takes user 1's token straight from the stub's store, so the owned interest
        // is returned too.
        ApiRequest.setAccessToken(server.store().tokenFor(1));
        SavedInterestsResponse response = new SavedInterestsGet(null).executeSync();
        assertEquals(2, response.getItems().size());
        assertEquals("cars", response.getItems().get(1).getId());
    }
}
