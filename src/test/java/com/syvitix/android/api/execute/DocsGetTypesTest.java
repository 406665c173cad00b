/*
 * Runs DocsGetTypes synchronously against a local ApiServer seeded with two users and four
 * documents, signed in as user 1. The result carries whether the caller may add documents and a
 * list of document types with counts, with an ALL entry first and then one entry per type present.
 * It also carries the first page of documents for the requested owner.
 */
package com.syvitix.android.api.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vk.api.base.ApiRequest;
import com.vk.dto.common.id.UserId;
import com.vk.im.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DocsGetTypesTest {
    /**
     * Started fresh in setUp for each test and closed in tearDown.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start("{\"users\":[{\"id\":1,\"first_name\":\"Ann\",\"login\":\"ann\",\"password\":\"pw\"},"
                + "{\"id\":2,\"first_name\":\"Bob\",\"login\":\"bob\",\"password\":\"pw2\"}],"
                + "\"docs\":[{\"id\":1,\"owner_id\":1,\"title\":\"cv.pdf\",\"ext\":\"pdf\",\"size\":1000,\"type\":1},"
                + "{\"id\":2,\"owner_id\":1,\"title\":\"cat.gif\",\"ext\":\"gif\",\"size\":2000,\"type\":3},"
                + "{\"id\":3,\"owner_id\":1,\"title\":\"notes.txt\",\"ext\":\"txt\",\"size\":10,\"type\":1},"
                + "{\"id\":4,\"owner_id\":2,\"title\":\"bob.zip\",\"ext\":\"zip\",\"size\":5,\"type\":2}]}");
        // Host and access token are static settings on ApiRequest and outlive the test unless
        // tearDown resets them; the token here belongs to user 1.
        ApiRequest.setHost(server.url());
        ApiRequest.setAccessToken(server.store().tokenFor(1));
    }

    @After
    public void tearDown() {
        ApiRequest.setAccessToken(null);
        server.close();
    }

    @Test
    public void ownDocumentsGiveTypesWithAllFirstAndFirstPage() throws Exception {
        DocsGetTypes.Result result = new DocsGetTypes(new UserId(1)).executeSync();
        assertTrue(result.getCanAdd());
        // Owner 1's documents have types 1, 3 and 1. TEXTS comes before GIFS with count 2 (cv.pdf
        // and notes.txt), and ALL takes index 0, giving 3 entries.
        assertEquals(3, result.getDocTypes().size());
        assertEquals(DocsGetTypes.Type.ALL, result.getDocTypes().get(0).getType());
        assertEquals(DocsGetTypes.Type.TEXTS, result.getDocTypes().get(1).getType());
        assertEquals(2, result.getDocTypes().get(1).getCount());
        assertEquals(DocsGetTypes.Type.GIFS, result.getDocTypes().get(2).getType());
        assertEquals(R.string.docs_type_gifs, result.getDocTypes().get(2).getType().getTitleRes());
        // All three of owner 1's documents fit on the first page and bob.zip is left out; the
        // first item is notes.txt, the one with the highest id.
        assertEquals(3, result.getDocs().getItems().size());
        assertEquals(3, result.getDocs().getTotal());
        assertEquals("notes.txt", result.getDocs().getItems().get(0).title);
    }

    @Test
    public void othersDocumentsCantBeAddedTo() throws Exception {
        // The token still belongs to user 1, so asking for owner 2's documents gives canAdd false;
        // owner 2's only document has type 2, listed as ARCHIVES right after ALL.
        DocsGetTypes.Result result = new DocsGetTypes(new UserId(2)).executeSync();
        assertFalse(result.getCanAdd());
        assertEquals(DocsGetTypes.Type.ARCHIVES, result.getDocTypes().get(1).getType());
        assertEquals("bob.zip", result.getDocs().getItems().get(0).title);
    }
}
