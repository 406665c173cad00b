/*
 * Drives the call engine the way the app does, under Robolectric with the ShadowVoipEngine shadow,
 * and checks both sides: what the engine was told, read from the shadow's static calls list, and
 * what came back through the app's signalling sender and observer. Each test resets the shadow's
 * static state first and destroys the single Voip2 instance afterwards, so no engine or recorded
 * call carries into the next test. The tests cover a full call, a failing init, a failing library
 * load and the log folder.
 */
package ru.pelraro.voip2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.b.a.a_2;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The call engine as the app drives it: create, register, init, start a call whose signalling goes
 * out through the app's connection, and the engine's events back, on the stand-in engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "ru.pelraro.voip2", shadows = ShadowVoipEngine.class)
public class VoipEngineTest {

    /**
     * Session events as the observer formats them: the event name, followed by a space and the
     * error text when that text is not empty.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Each outgoing signalling message as "message data", with the data decoded as UTF-8.
     */
    private final List<String> sent = new ArrayList<>();
    private Context context;

    @Before
    public void setUp() {
        // The shadow keeps its state in static fields, so without this reset one test's calls and
        // flags would leak into the next.
        ShadowVoipEngine.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Create hands back one shared instance, so it has to be destroyed here or the next test's
        // Create would return this one, with its old observers.
        Voip2.Destroy();
    }

    @Test
    public void startedCallSendsSignallingAndReportsEvents() throws Exception {
        Voip2 voip = Voip2.Create(context, null, "server", "turn", null);
        // A second Create with different arguments still returns the same instance, so its
        // arguments have no effect here.
        assertSame(voip, Voip2.Create(context, "other", "x", "y", null));
        voip.RegisterObservers((cookie, msg, data, to) -> sent.add(msg + " " + new String(data, StandardCharsets.UTF_8)), observer());
        voip.Init();

        voip.CallStart("{\"peer\":\"42\"}");
        // The expected call list has "read 1 allocated" at index 4, and the observer gets
        // SE_OUTGOING_ACCEPTED_AUDIO with "allocated" in its error field.
        voip.ReadVoipMsg(Types.VoipIncomingMsg.WIM_Incoming_allocated, new byte[] {1, 2}, "allocated");
        voip.EnableOutgoingAudio(false);
        voip.CallStop();

        assertEquals(List.of("WIM_Outgoing_allocate {\"peer\":\"42\"}"), sent);
        assertEquals(List.of("SE_OUTGOING_STARTED_AUDIO", "SE_OUTGOING_ACCEPTED_AUDIO allocated"), events);
        // no app dir given: the engine works in the app's data dir; signalling starts after init
        assertEquals("create " + context.getApplicationInfo().dataDir, ShadowVoipEngine.calls.get(0));
        // Index 3 of the call list is not checked.
        assertEquals(List.of("init", "signaling"), ShadowVoipEngine.calls.subList(1, 3));
        assertEquals("read 1 allocated", ShadowVoipEngine.calls.get(4));
        assertEquals(List.of("audio false", "stop"), ShadowVoipEngine.calls.subList(5, 7));
    }

    @Test
    public void failedInitCarriesTheEngineLogAndStartsNoSignalling() throws Exception {
        // Makes the shadow's init fail, to check what Init throws and that signalling never
        // starts.
        ShadowVoipEngine.initSucceeds = false;
        Voip2 voip = Voip2.Create(context, "/tmp", "server", "turn", null);
        a_2.a("voip", "no audio device");
        try {
            voip.Init();
            fail();
        } catch (Voip2.VoipException e) {
            assertTrue(e instanceof VoipException2.InitError);
            // The message has to start with the error's kind, "InitError ", and also contain the
            // logged text.
            assertTrue(e.getMessage(), e.getMessage().startsWith("InitError ") && e.getMessage().contains("voip: no audio device"));
        }
        // Signalling is only started after a successful init.
        assertTrue(!ShadowVoipEngine.calls.contains("signaling"));
    }

    @Test
    public void missingLibraryFailsCreate() {
        // The library load fails, so Create throws before it ever reaches the engine, and the
        // calls list stays empty. Either of the two load errors is accepted.
        ShadowVoipEngine.librariesLoad = false;
        try {
            Voip2.Create(context, null, "server", "turn", null);
            fail();
        } catch (Voip2.VoipException e) {
            assertTrue(e instanceof VoipException2.LoadLibrary || e instanceof VoipException2.NoNeonInstructionSet);
        }
        assertTrue(ShadowVoipEngine.calls.isEmpty());
    }

    @Test
    public void engineLogIsWrittenToTheLogFolderAfterInit() throws Exception {
        // A log folder given to Create; after Init the engine's log file voip.log is expected
        // inside it.
        File dir = new File(context.getCacheDir(), "voiplog");
        Voip2 voip = Voip2.Create(context, null, "server", "turn", dir.getPath());
        a_2.a("voip", "init done");
        voip.Init();
        String log = new String(Files.readAllBytes(new File(dir, "voip.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("voip: init done"));
        assertEquals("", a_2.d());
    }

    /**
     * Only SessionEvent records anything. Every other callback ignores its input, and
     * InternalCrashOccurred returns false.
     */
    private Voip2.Observer observer() {
        return new Voip2.Observer() {
            @Override public void SessionEvent(String cookie, String event, String error, Types.SessionEvent type) {
                events.add(error.isEmpty() ? type.name() : type.name() + " " + error);
            }
            @Override public void DeviceStatusChanged(Types.DeviceType type, Types.DeviceStatus status) { }
            @Override public void DeviceListChange(Types.DeviceType type) { }
            @Override public void VideoDeviceCapabilityChanged(String uid, Voip2.VideoDeviceCapability caps) { }
            @Override public void AudioDeviceVolumeChange(Types.DeviceType deviceType, float value) { }
            @Override public void AudioDeviceSpeakerphoneChanged(boolean active) { }
            @Override public void AudioDeviceMuteChange(Types.DeviceType deviceType, boolean muted) { }
            @Override public void SnapRecordingStatusChanged(String cookie, Types.SnapRecordingStatus status, int sent, int total, byte[] name) { }
            @Override public void FirstFramePreviewForSnapReady(byte[] data, int width, int height) { }
            @Override public void FrameSizeChanged(float ratio) { }
            @Override public void RenderMouseTap(String uid, Types.MouseTap tap, Types.ViewArea area) { }
            @Override public void StillImageReady(byte[] data, int width, int height) { }
            @Override public void VideoStreamChanged(String uid, boolean opened) { }
            @Override public boolean InternalCrashOccurred(String message) { return false; }
            @Override public void MissedCall(String data, String uid, String name, long time) { }
            @Override public void InterruptByGsmCall(boolean active) { }
            @Override public void MinimalBandwidthModeStateChanged(boolean enabled) { }
            @Override public void FaceDetectorResultChanged(int result) { }
            @Override public void MaskModelInitStatusChanged(boolean success, String folder) { }
            @Override public void MaskLoadStatusChanged(String name, Types.MaskLoadStatus status) { }
            @Override public void MaskRenderInitStatusChanged(boolean success) { }
        };
    }
}
