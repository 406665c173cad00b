package ru.pelraro.voip2;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import ru.pelraro.voip2.Types.SessionEvent;
import ru.pelraro.voip2.Types.VoipIncomingMsg;
import ru.pelraro.voip2.Types.VoipOutgoingMsg;

/**
 * Stand-in for the native call engine (libvoip) behind VoipImpl2's native methods, for tests: the
 * library "loads", create and init succeed unless a test says otherwise, a started call hands its
 * allocate message to the app's connection and reports the outgoing call, an incoming allocated
 * message accepts it, a call started for a bare peer id sends that peer an invite, the peer's
 * accept or decline for the call's session (read as the app's signalling) connects or closes the
 * call, the user's accept goes to the peer, and the user's decline or hang-up as a decline (busy when so declined), stop
 * ends it, a loudspeaker switch is reported back and the views added as windows are kept. The
 * device has a back and a front camera (the one picked is kept), and an invite sent while outgoing
 * video is on says so ("video": true). Use with
 * {@code @Config(instrumentedPackages = "ru.pelraro.voip2", shadows = ShadowVoipEngine.class)}.
 * A call to a chat's peer id (above 2000000000) is a group call: it connects at once, and its
 * members are the chat's members in the API stand-in given to {@link #api}, reported as the
 * conference's peers; {@link #join} and {@link #leave} add and take one out.
 */
@Implements(VoipImpl2.class)
public class ShadowVoipEngine {

    private static final long CHAT_PEER_BASE = 2000000000L;
    static boolean librariesLoad = true;
    static boolean initSucceeds = true;
    static final List<String> calls = new ArrayList<>();
    private static VoipImpl2 engine;
    private static String currentCall;
    private static String currentGuid = "";
    static stubs.ApiStore api;
    private static final List<String> conference = new ArrayList<>();
    /** The views the engine draws a call's video to, in the order they were added. */
    static final List<android.view.TextureView> windows = new ArrayList<>();
    /** The device's cameras, as Android numbers them: the back one first. */
    private static final String[] CAMERAS = {"camera-back", "camera-front"};
    private static boolean video;

    static void reset() {
        librariesLoad = true;
        initSucceeds = true;
        calls.clear();
        engine = null;
        currentCall = null;
        currentGuid = "";
        api = null;
        conference.clear();
        windows.clear();
        video = false;
        VoipImpl2.destroy();
    }

    @Implementation
    protected static boolean LoadLibraries(Context context) {
        return librariesLoad;
    }

    @Implementation
    protected static boolean NativeCreate(VoipImpl2 self, Context context, String pkg, String appDir, String server, String turn) {
        calls.add("create " + appDir);
        engine = self;
        return true;
    }

    @Implementation
    protected static void NativeDestroy() {
        calls.add("destroy");
        engine = null;
    }

    @Implementation
    protected static boolean NativeInit() {
        calls.add("init");
        return initSucceeds;
    }

    @Implementation
    protected static void NativeStartSignaling() {
        calls.add("signaling");
    }

    @Implementation
    protected static void NativeCallStart(String json) {
        calls.add("start " + json);
        currentCall = json;
        if (json.matches("\\d+") && Long.parseLong(json) > CHAT_PEER_BASE) {
            startConference(Long.parseLong(json));
            return;
        }
        // A bare peer id (as the app's VoipWrapper starts a call) gets the invite the real engine
        // sends for it; anything else goes out as given.
        String out = json;
        String guid = "";
        if (json.matches("\\d+")) {
            guid = "session-" + json;
            currentGuid = guid;
            out = "{\"type\":\"invite\",\"user_id\":\"" + json + "\",\"sessionGuid\":\"" + guid + "\"" + (video ? ",\"video\":true}" : "}");
        }
        byte[] data = out.getBytes(StandardCharsets.UTF_8);
        engine.SendVoipMsg(json, VoipOutgoingMsg.WIM_Outgoing_allocate.get(), data, data.length);
        engine.SessionEvent("me", json, guid, SessionEvent.SE_OUTGOING_STARTED_AUDIO.get());
    }

    private static void startConference(long peer) {
        engine.SessionEvent("me", currentCall, "conf-" + peer, SessionEvent.SE_OUTGOING_STARTED_AUDIO.get());
        engine.SessionEvent("me", currentCall, "", SessionEvent.SE_OUTGOING_ACCEPTED_AUDIO.get());
        engine.SessionEvent("me", currentCall, "", SessionEvent.SE_CONNECTED.get());
        conference.clear();
        try {
            org.json.JSONObject chat = api == null ? null : api.byId("chats", peer - CHAT_PEER_BASE);
            org.json.JSONArray members = chat == null ? null : chat.optJSONArray("members");
            for (int i = 0; members != null && i < members.length(); i++) {
                conference.add(String.valueOf(members.getLong(i)));
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        reportConference();
    }

    /** The member joins the group call in progress. */
    static void join(String memberId) {
        if (!conference.contains(memberId)) {
            conference.add(memberId);
            reportConference();
        }
    }

    /** The member leaves the group call in progress. */
    static void leave(String memberId) {
        if (conference.remove(memberId)) {
            reportConference();
        }
    }

    private static void reportConference() {
        engine.SessionEvent("me", currentCall, String.join(",", conference), SessionEvent.SE_INCOMING_CONF_PEERS_UPDATED.get());
    }

    @Implementation
    protected static void NativeReadVoipMsg(int type, byte[] data, int length, String msg) {
        calls.add("read " + type + " " + msg);
        if (type == VoipIncomingMsg.WIM_Incoming_allocated.get() && currentCall != null) {
            engine.SessionEvent("me", currentCall, msg, SessionEvent.SE_OUTGOING_ACCEPTED_AUDIO.get());
        }
        // The peer's answer to the call in progress, for its session: an accept connects it, a decline closes it.
        if (type == VoipIncomingMsg.Native_Incoming_msg.get() && currentCall != null && data != null) {
            String text = new String(data, 0, length, StandardCharsets.UTF_8);
            org.json.JSONObject answer;
            try {
                answer = new org.json.JSONArray(text).getJSONObject(0);
            } catch (org.json.JSONException e) {
                throw new IllegalArgumentException(e);
            }
            if (!currentCall.equals(answer.optString("user_id")) || !currentGuid.equals(answer.optString("sessionGuid"))) {
                return;
            }
            if (text.contains("\"type\":\"accept\"")) {
                engine.SessionEvent("me", currentCall, "", SessionEvent.SE_OUTGOING_ACCEPTED_AUDIO.get());
                engine.SessionEvent("me", currentCall, "", SessionEvent.SE_CONNECTED.get());
            } else if (text.contains("\"type\":\"decline\"")) {
                engine.SessionEvent("me", currentCall, "", SessionEvent.SE_CLOSED_BY_REMOTE_DECLINE.get());
                currentCall = null;
            }
        } else if (type == VoipIncomingMsg.Native_Incoming_msg.get() && data != null) {
            // An invite while no call runs rings here as an incoming call from its user_id.
            String text = new String(data, 0, length, StandardCharsets.UTF_8);
            if (text.contains("\"type\":\"invite\"")) {
                try {
                    org.json.JSONObject invite = new org.json.JSONArray(text).getJSONObject(0);
                    currentCall = invite.optString("user_id");
                    currentGuid = invite.optString("sessionGuid");
                    engine.SessionEvent("me", currentCall, invite.optString("sessionGuid"), SessionEvent.SE_INCOMING_INVITE_AUDIO.get());
                } catch (org.json.JSONException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
    }

    @Implementation
    protected static void NativeCallAccept(String peer) {
        calls.add("accept " + peer);
        // The caller learns of the accept as the peer learned of the invite, through the app's connection.
        byte[] data = ("{\"type\":\"accept\",\"user_id\":\"" + peer + "\",\"sessionGuid\":\"" + currentGuid + "\"}").getBytes(StandardCharsets.UTF_8);
        engine.SendVoipMsg(peer, VoipOutgoingMsg.WIM_Outgoing_allocate.get(), data, data.length);
        engine.SessionEvent("me", peer, "", SessionEvent.SE_CONNECTED.get());
    }

    @Implementation
    protected static void NativeCallDecline(String peer, boolean busy) {
        calls.add("decline " + peer + " " + busy);
        // The peer learns of a decline or a hang-up as it learned of the invite, through the app's connection.
        if (engine != null && Long.parseLong(peer) < CHAT_PEER_BASE) {
            String out = "{\"type\":\"decline\",\"user_id\":\"" + peer + "\",\"sessionGuid\":\"" + currentGuid + "\""
                    + (busy ? ",\"subtype\":\"busy\"}" : "}");
            byte[] data = out.getBytes(StandardCharsets.UTF_8);
            engine.SendVoipMsg(peer, VoipOutgoingMsg.WIM_Outgoing_allocate.get(), data, data.length);
        }
        currentCall = null;
    }

    @Implementation
    protected static void NativeCallStop() {
        calls.add("stop");
        currentCall = null;
        conference.clear();
    }

    @Implementation
    protected static void NativeEnableOutgoingAudio(boolean enable) {
        calls.add("audio " + enable);
    }

    @Implementation
    protected static void NativeSetLoudspeakerMode(boolean on) {
        calls.add("loudspeaker " + on);
        // The engine reports the switch back, as the real one does.
        if (engine != null) {
            engine.AudioDeviceSpeakerphoneChanged(on);
        }
    }

    @Implementation
    protected static boolean NativeWindowAdd(Object view, Object settings, int id) {
        windows.remove(view);
        windows.add((android.view.TextureView) view);
        return true;
    }

    @Implementation
    protected static void NativeWindowRemove(Object view, int id) {
        windows.remove(view);
    }

    @Implementation
    protected static void NativeEnableOutgoingVideo(boolean enable) {
        video = enable;
    }

    @Implementation
    protected static int NativeGetDevicesNumber(int deviceType) {
        return deviceType == Types.DeviceType.VideoCapturing.get() ? CAMERAS.length : 0;
    }

    @Implementation
    protected static Object NativeGetDevice(int deviceType, int number) {
        Voip2.DeviceInfo info = new Voip2.DeviceInfo();
        info._devName = info._devUid = CAMERAS[number];
        return info;
    }

    @Implementation
    protected static void NativeSetDevice(int deviceType, String uid) {
        calls.add("device " + uid);
    }

    @Implementation
    protected static void NativeSetDeviceMute(int deviceType, boolean mute) {
        calls.add("mute " + deviceType + " " + mute);
    }
}
