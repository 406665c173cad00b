/*
 * Verifies what NetworkStatSmallListener reports once it is attached to OkHttp as an event
 * listener. Each test runs one real GET against a local ApiServer and inspects the reports
 * collected from the NetStatReporter singleton. The collecting callback is registered before each
 * test and removed after it, so the shared reporter never carries it into other tests. The loader
 * type decides how a report is labelled.
 */
package com.vk.net.stat.small;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vk.core.utils.newtork.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shared.NetStatReporter;
import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkStatSmallListenerTest {
    private ApiServer server;
    private final List<NetStatReporter.Report> reports = new ArrayList<>();
    private final Function1<NetStatReporter.Report, Unit> listener = report -> {
        reports.add(report);
        return Unit.INSTANCE;
    };

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start("{\"users\":[{\"id\":1,\"first_name\":\"Ann\"}]}");
        NetStatReporter.INSTANCE.addListener(listener);
    }

    @After
    public void tearDown() {
        NetStatReporter.INSTANCE.removeListener(listener);
        server.close();
    }

    private void call(NetworkStatSmallListener.LoaderType type) throws Exception {
        // The supplier returning 2 is what surfaces as the report's network type "2". The loader
        // id becomes "loader-" plus the enum name, for example "loader-Api".
        NetworkStatSmallListener statListener = new NetworkStatSmallListener(
                new NetworkStatSmallListener.LoaderConfig("loader-" + type.name(), type),
                NetworkManager.getInstance(), () -> 2, false);
        OkHttpClient client = new OkHttpClient.Builder().eventListener(statListener).build();
        try (Response response = client.newCall(new Request.Builder().url(server.url() + "/method/users.get?user_ids=1").build()).execute()) {
            // Reading the body to the end and closing the response lets OkHttp finish the call, so
            // the end-of-call events reach the listener before the assertions run.
            response.body().string();
        }
    }

    @Test
    public void finishedCallIsReportedOnceWithItsPathAndTimings() throws Exception {
        call(NetworkStatSmallListener.LoaderType.Api);
        assertEquals(1, reports.size());
        NetStatReporter.Report report = reports.get(0);
        // For Api loaders the label is host plus path, with the ?user_ids=1 query dropped; Image
        // loaders keep only the host.
        assertEquals("127.0.0.1/method/users.get", report.getLabel());
        assertEquals("loader-Api", report.getLoaderId());
        assertEquals("2", report.getNetworkType());
        assertNull(report.getError());
        assertTrue(report.getQueueTimeMs() >= 0);
        assertTrue(report.getResponseTimeMs() >= 0);
    }

    @Test
    public void imageCallsAreGroupedByHost() throws Exception {
        call(NetworkStatSmallListener.LoaderType.Image);
        assertEquals("127.0.0.1", reports.get(0).getLabel());
    }
}
