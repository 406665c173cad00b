/*
 * Drives VigoSession end to end against a local VigoServer and decodes what the server receives.
 * Each request's data query parameter is URL-safe Base64 of a run of tagged, length-prefixed
 * blocks: blocks() splits them and containsEvent() walks an event block record by record. Most
 * tests point a session at the server through withDebug, feed it playback, call or API activity,
 * then wait on the server for the matching /uxzoom/3 path and check query parameters and block
 * contents. Later messages are found by polling every recorded request for up to ten seconds. The
 * last two tests check builder limits and the block encoding without a server.
 */
package vigo.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import stubs.VigoServer;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vigo.sdk.content.VigoPlayerStates;
import vigo.sdk.listeners.VigoHeartbeatDataProvider;
import vigo.sdk.listeners.VigoPlayerListener;

@RunWith(RobolectricTestRunner.class)
public class VigoSessionTest {

    /**
     * Fixed heartbeat values (40 percent buffered, 60 000 ms duration, position 1 000 ms) that
     * agree with the duration and position the first test passes to onPlayerStateChanged.
     */
    private static final VigoHeartbeatDataProvider PLAYER = new VigoHeartbeatDataProvider() {
        @Override
        public int getBufferedPercentage() {
            return 40;
        }

        @Override
        public long getDuration() {
            return 60_000;
        }

        @Override
        public long getCurrentPosition() {
            return 1_000;
        }
    };

    /** Blocks of a message: tag, then payload. */
    private static List<Object[]> blocks(byte[] data) {
        List<Object[]> blocks = new ArrayList<>();
        ByteBuffer buffer = ByteBuffer.wrap(data);
        // Each block is a 2-byte tag and a 4-byte payload length followed by that many bytes, read
        // big-endian, so fewer than 6 bytes left cannot start another block.
        while (buffer.remaining() >= 6) {
            short tag = buffer.getShort();
            byte[] payload = new byte[buffer.getInt()];
            buffer.get(payload);
            blocks.add(new Object[] {tag, payload});
        }
        // Leftover bytes too short for a block header fail the test, so a message must end exactly
        // on a block boundary.
        assertEquals(0, buffer.remaining());
        return blocks;
    }

    @Test
    public void watchIsReportedToTheVigoServerWithItsPlaybackEvents() throws Exception {
        // Try-with-resources closes the server even when an assertion fails.
        try (VigoServer server = new VigoServer()) {
            // withDebug sends the reports to the local server; the custom field map comes back as
            // a query parameter with a cf_ prefix, checked below as cf_screen.
            VigoSession session = new VigoBootstrapBuilder(RuntimeEnvironment.getApplication(), "user-42")
                    .withDebug(server.address())
                    .withVideoSvcid("5d18")
                    .build("5d18", Collections.singletonMap("screen", "feed"));
            VigoPlayerListener listener = session.startWithoutPlayer("https://video.example/clip.mp4", "clip-7", (byte) 0, true,
                    PLAYER, new Handler(Looper.getMainLooper()));

            // The 60 000 and 1 000 arguments match PLAYER's duration and position, so the
            // heartbeat and the state change agree.
            listener.onPlayerStateChanged(true, VigoPlayerStates.STATE_BUFFERING, 60_000, 1_000);
            listener.onPlayerStateChanged(true, VigoPlayerStates.STATE_READY, 60_000, 1_000);
            session.stop();

            // The await result may be null, which uri() passes through so assertNotNull reports it
            // with its message instead of a NullPointerException.
            Uri first = uri(server.await("/uxzoom/3/notify"));
            assertNotNull("the watch reached the server", first);
            assertEquals("5d18", first.getQueryParameter("svcid"));
            // cid carries the MD5 of the user id given to the builder, not the id itself.
            assertEquals(Vigo.md5("user-42"), first.getQueryParameter("cid"));
            assertEquals(session.wid, first.getQueryParameter("wid"));
            assertEquals("feed", first.getQueryParameter("cf_screen"));

            // The buffering end flushed first: content (tag 2), playback (tag 3) and the queued
            // events (tag 4): buffering start (2) and then its end (3).
            List<Object[]> blocks = blocks(Base64.decode(first.getQueryParameter("data"), Base64.URL_SAFE));
            assertEquals(3, blocks.size());
            assertEquals((short) 2, blocks.get(0)[0]);
            assertEquals((short) 3, blocks.get(1)[0]);
            assertEquals((short) 4, blocks.get(2)[0]);
            // The playback block opens with the wid as a 2-byte length followed by its UTF-8
            // bytes.
            ByteBuffer playback = ByteBuffer.wrap((byte[]) blocks.get(1)[1]);
            byte[] wid = new byte[playback.getShort()];
            playback.get(wid);
            assertEquals(session.wid, new String(wid, StandardCharsets.UTF_8));
            ByteBuffer events = ByteBuffer.wrap((byte[]) blocks.get(2)[1]);
            // The first event record has type 2, and the int right after its type byte is 1.
            assertEquals(2, events.get());
            assertEquals(1, events.getInt());

            // Stopping sends the stop event (9) in a later message.
            long deadline = System.currentTimeMillis() + 10_000;
            boolean stopped = false;
            // The stop message may arrive after stop() returns and need not be the next request,
            // so every recorded request is rechecked each 20 ms until the deadline; the last block
            // of each message is taken as its event list.
            while (!stopped && System.currentTimeMillis() < deadline) {
                for (java.net.URI request : server.requests()) {
                    List<Object[]> parts = blocks(Base64.decode(uri(request).getQueryParameter("data"), Base64.URL_SAFE));
                    byte[] last = (byte[]) parts.get(parts.size() - 1)[1];
                    stopped |= containsEvent(last, (byte) 9);
                }
                Thread.sleep(20);
            }
            assertTrue("stop event sent", stopped);
        }
    }

    /**
     * Returns whether any record in an event block has the given type byte.
     */
    private static boolean containsEvent(byte[] events, byte event) {
        // Each event starts with its byte and its sequence number; scan the records in order.
        ByteBuffer buffer = ByteBuffer.wrap(events);
        // A record is at least 42 bytes: the type byte and 41 common bytes, then 8 more for type
        // 3, 4 for type 2 and 2 for type 10; a type 2 record is 1 + 41 + 4 = 46 bytes before the
        // next type byte.
        while (buffer.remaining() >= 42) {
            byte type = buffer.get();
            buffer.position(buffer.position() + 41);
            if (type == 3) {
                buffer.position(buffer.position() + 8);
            } else if (type == 2) {
                buffer.position(buffer.position() + 4);
            } else if (type == 10) {
                buffer.position(buffer.position() + 2);
            }
            // Other types keep only their 42 bytes; with no match the loop ends false once fewer
            // than 42 bytes remain.
            if (type == event) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void callsAndApiRequestsAreReportedToTheVigoServer() throws Exception {
        try (VigoServer server = new VigoServer()) {
            // Built without custom fields, so no cf_ parameters are expected here.
            VigoSession session = new VigoBootstrapBuilder(RuntimeEnvironment.getApplication(), "user-42")
                    .withDebug(server.address())
                    .build("5d19");

            // The call start is awaited on /uxzoom/3/call; its first block has tag 8 and opens
            // with the call id as a 2-byte length and UTF-8 bytes.
            session.addCallStart("call-1", "peer-9", "p2p", true);
            java.net.URI request = server.await("/uxzoom/3/call");
            assertNotNull("call reported", request);
            List<Object[]> info = blocks(Base64.decode(uri(request).getQueryParameter("data"), Base64.URL_SAFE));
            assertEquals((short) 8, info.get(0)[0]);
            ByteBuffer callInfo = ByteBuffer.wrap((byte[]) info.get(0)[1]);
            byte[] callId = new byte[callInfo.getShort()];
            callInfo.get(callId);
            assertEquals("call-1", new String(callId, StandardCharsets.UTF_8));

            // The measurements are taken between collectApiChangesON and collectApiChangesOFF, and
            // only then does the test wait for /uxzoom/3/api.
            session.collectApiChangesON();
            session.addSuccessApiMeasurement((byte) 1, 200, 512, 120, "api.example");
            session.countFailedApiMeasurement((byte) 1, null);
            session.collectApiChangesOFF();
            java.net.URI api = server.await("/uxzoom/3/api");
            assertNotNull("api measurements reported", api);
            List<Object[]> apiBlocks = blocks(Base64.decode(uri(api).getQueryParameter("data"), Base64.URL_SAFE));
            assertEquals((short) 6, apiBlocks.get(0)[0]);
            ByteBuffer records = ByteBuffer.wrap((byte[]) apiBlocks.get(0)[1]);
            // Two bytes of 1 come before three ints equal to 200, 512 and 120, the numbers passed
            // to addSuccessApiMeasurement, in the same order.
            assertEquals(1, records.get());
            assertEquals(1, records.get());
            assertEquals(200, records.getInt());
            assertEquals(512, records.getInt());
            assertEquals(120, records.getInt());

            // The call's events follow its information: the video call start, then the stop.
            session.addCallStop("call-1");
            long deadline = System.currentTimeMillis() + 10_000;
            boolean stopped = false;
            while (!stopped && System.currentTimeMillis() < deadline) {
                for (java.net.URI r : server.requests()) {
                    // Requests to other paths, such as the earlier API report, are skipped so only
                    // call messages are examined.
                    if (!"/uxzoom/3/call".equals(r.getPath())) {
                        continue;
                    }
                    Object[] block = blocks(Base64.decode(uri(r).getQueryParameter("data"), Base64.URL_SAFE)).get(0);
                    byte[] events = (byte[]) block[1];
                    // A stop counts only as a first block with tag 9 whose payload is exactly 16
                    // bytes and starts with byte 8.
                    stopped |= (short) block[0] == 9 && events.length == 16 && events[0] == 8;
                }
                Thread.sleep(20);
            }
            assertTrue("call stop reported", stopped);
        }
    }

    @Test
    public void exoPlayerWatchIsFollowedThroughThePlayerListener() throws Exception {
        try (VigoServer server = new VigoServer()) {
            VigoSession session = new VigoBootstrapBuilder(RuntimeEnvironment.getApplication(), "user-42")
                    .withDebug(server.address())
                    .build("5d20");
            com.google.android.exoplayer2.ExoPlayer player =
                    new com.google.android.exoplayer2.ExoPlayer.Builder(RuntimeEnvironment.getApplication()).build();
            // Unlike startWithoutPlayer, the session is given the ExoPlayer itself to follow.
            session.start(player, "https://video.example/a.mp4", "clip-1", (byte) 0, true);
            // The start is sent at once (event 1).
            Uri first = uri(server.await("/uxzoom/3/notify"));
            assertNotNull("watch reported", first);
            assertEquals("5d20", first.getQueryParameter("svcid"));
            List<Object[]> parts = blocks(Base64.decode(first.getQueryParameter("data"), Base64.URL_SAFE));
            // The event block of the start message is its last block, and it must hold event 1.
            assertTrue(containsEvent((byte[]) parts.get(parts.size() - 1)[1], (byte) 1));

            // An empty player ends at once: the listener reports the ended state as a pause
            // (event 4), which is sent too.
            player.setPlayWhenReady(true);
            player.prepare();
            // Runs the tasks waiting on the Robolectric main looper, so callbacks the player posts
            // there can reach the session's listener.
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            long deadline = System.currentTimeMillis() + 10_000;
            boolean paused = false;
            while (!paused && System.currentTimeMillis() < deadline) {
                for (java.net.URI request : server.requests()) {
                    List<Object[]> blocks = blocks(Base64.decode(uri(request).getQueryParameter("data"), Base64.URL_SAFE));
                    paused |= containsEvent((byte[]) blocks.get(blocks.size() - 1)[1], (byte) 4);
                }
                Thread.sleep(20);
            }
            assertTrue("ended state reported", paused);
            session.stop();
            player.release();
        }
    }

    @Test
    public void customFieldsAreLimitedToThreeShortOnes() {
        VigoBootstrapBuilder builder = new VigoBootstrapBuilder(RuntimeEnvironment.getApplication(), "u");
        java.util.Map<String, String> many = new java.util.HashMap<>();
        // Four entries are built here; build must reject them with IllegalArgumentException.
        for (int i = 0; i < 4; i++) {
            many.put("k" + i, "v");
        }
        try {
            builder.build("5d18", many);
            // Reached only when build returns; AssertionError is not caught by the
            // IllegalArgumentException handler, so the test fails.
            throw new AssertionError("four custom fields accepted");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // new char[81] holds 81 NUL characters, so replace gives a single value of 81 'x'
            // characters.
            builder.build("5d18", Collections.singletonMap("k", new String(new char[81]).replace('\0', 'x')));
            throw new AssertionError("an 81-character value accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void binaryBlocksCarryTheirLength() {
        VigoBinaryBuffer block = VigoBinaryBuffer.getObject();
        // Tag 4 is followed by the length 9 = 1 byte for 7 + 4 bytes for 258 (0x00000102) + a
        // 2-byte string length of 2 + 'a' and 'b'; after end() the length field holds that 9.
        block.setTag((short) 4).addByteToBuffer((byte) 7).addIntToBuffer(258).addStringToBuffer("ab").end();
        assertArrayEquals(new byte[] {0, 4, 0, 0, 0, 9, 7, 0, 0, 1, 2, 0, 2, 'a', 'b'}, block.toByteArray());
        // returnObject is called once the bytes have been read out.
        block.returnObject();
    }

    /**
     * Converts to Android's Uri for getQueryParameter; null stays null so a missing request
     * reaches assertNotNull.
     */
    private static Uri uri(java.net.URI request) {
        return request == null ? null : Uri.parse(request.toString());
    }
}
