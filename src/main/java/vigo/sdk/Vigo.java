/*
 * Builds most uploads the same way: a server path under GlobalConfig.getExitNode(), svcid and cid
 * parameters, a Base64 binary block, then cf_ custom fields; queue hands the finished URI to the
 * sender thread. Static state, namely the download timer and one daemon scheduler thread, is
 * shared by all instances. The API buffer and the per-call maps belong to an instance and are
 * touched only under its lock. Playback starts the cell and Wi-Fi updaters; they stop through
 * stopNetworkUpdaters, which is called here when no measurement is active, or by the active
 * session counter.
 */
package vigo.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import vigo.sdk.utils.MutablePair;

/**
 * The core of the SDK: gathers what the sessions measure (playback events, network cells, API
 * requests, calls) into binary blocks and queues them on the sender as requests to the Vigo
 * server; also fetches the perception poll config and decides when a poll may be shown.
 */
final class Vigo {

    private static final String TAG = "vigo.Vigo";

    /** Total time spent loading (first, ms) and the start of the open loading span (second). */
    static final MutablePair<Integer, Long> downloadTime = new MutablePair<>(0, 0L);
    /** Sessions loading right now; guarded by downloadTime. */
    static int downloadingInstances = 0;

    /**
     * One daemon thread runs both the config fetches and the periodic cell and Wi-Fi updaters, so
     * none of them run at the same time, and the thread does not keep the process alive.
     */
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "vigo.sdk");
        thread.setDaemon(true);
        return thread;
    });

    final Context ctx;
    final TelephonyManager tm;
    final VigoCellUpdateHandler cellUpdateHandler = new VigoCellUpdateHandler();
    final VigoCellInfoExtractor vigoCellInfoExtractor = new VigoCellInfoExtractor();
    /**
     * When set, a poll after a view is offered only if a view quality report exists.
     */
    private final boolean perceptionOnly;

    /**
     * Base for the time offsets written into network blocks; collectPlaybackChangesON resets it.
     */
    volatile long playbackStartTime = SystemClock.elapsedRealtime();

    /**
     * apiSvcid also works as the on switch for API collection: while it is null, every API
     * recording method returns without recording anything.
     */
    private String apiSvcid;
    private Map<String, String> apiCustomFields;
    private final VigoBinaryBuffer apiMeasurements = VigoBinaryBuffer.getObject();
    /**
     * Failure counts are keyed as type and host joined by a bar, e.g. type 3 and host h give
     * "3|h"; apiChangesHeartbeat splits them back apart.
     */
    private final Map<String, Integer> failedApiCounts = new HashMap<>();

    /**
     * These three maps are keyed by call id and hold the open calls, their service ids and their
     * custom fields; addCallStop removes the entry from all three.
     */
    private final Map<String, VigoCallInformation> calls = new HashMap<>();
    private final Map<String, String> callSvcids = new HashMap<>();
    private final Map<String, Map<String, String>> callFields = new HashMap<>();

    Vigo(Context ctx, boolean perceptionOnly) {
        this.ctx = ctx;
        this.perceptionOnly = perceptionOnly;
        this.tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Produces a lower-case hex digest with two digits per byte, so 16 bytes give 32 characters; a
     * missing MD5 provider is turned into an unchecked exception.
     */
    static String md5(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Time spent loading, in ms, including the span that is open now.
     */
    static int getDownloadTime() {
        synchronized (downloadTime) {
            int total = downloadTime.first;
            // second is 0 while no span is open; e.g. a first of 1500 and a span opened 200 ms ago
            // give 1700.
            if (downloadTime.second != 0L) {
                total += (int) (SystemClock.elapsedRealtime() - downloadTime.second);
            }
            return total;
        }
    }

    /**
     * Fetches the perception poll config of the service in the background, unless a saved one is
     * still valid (or force is set).
     */
    static void asyncRunUpdateConfigIfNecessary(final String svcid, final boolean force) {
        // The check and the fetch run on the scheduler thread, so callers never block on the
        // network; any failure, including a missing sender, ends in one log line.
        executor.execute(() -> {
            try {
                if (!force && VigoUserPerceptionConfig.getConfig() != null) {
                    return;
                }
                Uri uri = Uri.parse(GlobalConfig.getExitNode() + "/uxzoom/3/config").buildUpon()
                        .appendQueryParameter("svcid", svcid)
                        .appendQueryParameter("cid", config.cid)
                        .build();
                VigoResponse response = config.senderManager.send(uri.toString());
                // Only status 200 with a JSON body updates the config; any other response leaves
                // it untouched.
                JSONObject json = response.code == 200 ? response.getBodyAsJson() : null;
                if (json != null) {
                    VigoConfigParser.parseQuestionsJson(config.context, json);
                }
            } catch (Exception e) {
                Log.w(TAG, "config update failed", e);
            }
        });
    }

    /**
     * Sends the answer of a perception poll question for the given watch.
     */
    static void sendUserFeedback(String svcid, String wid, FeedbackResponse feedback) {
        Uri.Builder builder = Uri.parse(GlobalConfig.getExitNode() + "/uxzoom/3/perception").buildUpon()
                .appendQueryParameter("svcid", svcid)
                .appendQueryParameter("cid", config.cid)
                .appendQueryParameter("wid", wid);
        // fillParams adds the question and answer after the fixed parameters; the request is then
        // only queued, not sent here.
        feedback.fillParams(builder);
        queue(builder.build());
    }

    /**
     * Stamps the wall-clock time and hands the URI to the sender's queue; EventSender sends it
     * later on its own thread.
     */
    private static void queue(Uri uri) {
        DefferedEvent event = new DefferedEvent();
        event.URI = uri;
        event.timestamp = System.currentTimeMillis();
        VigoSession.sender.addEvent(event);
    }

    //--- perception ---//

    /**
     * The scenario of the poll to show, or null when none may be shown: no valid config, out of
     * quota or asked too recently. After a view ("1_bad" for a bad one, else "1") the poll time is
     * stored, so the next poll waits a whole period.
     */
    String canAskPerception(boolean afterView, ViewQualityReport report) {
        // In perception-only mode, a poll after a view needs a quality report to choose its
        // scenario.
        if (perceptionOnly && afterView && report == null) {
            return null;
        }
        VigoUserPerceptionConfig perception = VigoUserPerceptionConfig.getConfig();
        if (perception == null || !perception.isAllowed(ctx)) {
            return null;
        }
        // The same threshold is passed for both limits; a bad view picks "1_bad", while a good
        // view or no report at all picks "1".
        String scenario = report != null && report.isBadView(perception.threshold, perception.threshold) ? "1_bad" : "1";
        List<Question> questions = perception.scenarios.get(scenario);
        if (questions == null || questions.isEmpty()) {
            return null;
        }
        // The poll time is stored only after a view, and only once a scenario was found, so a null
        // answer never uses up the period.
        if (afterView) {
            perception.setLastPerceptionPollTimeInMillis();
        }
        return scenario;
    }

    //--- playback ---//

    void collectPlaybackChangesON(long playbackStartTime) {
        // The time base is reset before the updaters start, so the offsets of the next network
        // blocks count from this playback.
        this.playbackStartTime = playbackStartTime;
        startNetworkUpdaters();
    }

    void collectPlaybackChangesOFF() {
        // The updaters stay on while any other measurement is still counted as active.
        if (config.activeSessionController.count() == 0) {
            stopNetworkUpdaters();
        }
    }

    /**
     * Adds the request parameters of a playback message: the service, the client and the watch,
     * the message with the pending network blocks as Base64, and the custom fields.
     */
    Uri.Builder fillPlaybackUrlParams(Uri.Builder builder, String svcid, String watchId, VigoBinaryBuffer pbEvent,
                                      VigoSyncStack<VigoBinaryBuffer> pbEvents, Map<String, String> customFields) {
        // The message goes first, then each pending block popped from the stack until it is empty;
        // each popped block goes back to the pool right after it is added.
        VigoBinaryBuffer data = VigoBinaryBuffer.getObject();
        data.addBuffer(pbEvent);
        VigoBinaryBuffer pending;
        while ((pending = pbEvents.pop()) != null) {
            data.addBuffer(pending);
            pending.returnObject();
        }
        builder.appendQueryParameter("svcid", svcid)
                .appendQueryParameter("cid", config.cid)
                .appendQueryParameter("wid", watchId)
                .appendQueryParameter("data", data.toBase64());
        // Both the merged buffer and pbEvent go back to the pool after encoding, so callers must
        // not use pbEvent after this call.
        data.returnObject();
        pbEvent.returnObject();
        appendCustomFields(builder, customFields);
        return builder;
    }

    /**
     * A change of the registered cells goes to every playing session as a network block (tag 5),
     * sent with its next message.
     */
    void triggerNetworkUpdate(List<VigoRegisteredCellHolder> cells) {
        // The lock is held for the whole loop because FeedbackActivity reads and removes entries
        // of config.bootstraps under the same lock.
        synchronized (config.bootstraps) {
            for (int i = 0; i < config.bootstraps.size(); i++) {
                VigoDelegate delegate = config.bootstraps.valueAt(i).getDelegate();
                if (delegate == null) {
                    continue;
                }
                // A new block is made for each session that has a delegate; sessions without one
                // get none.
                VigoBinaryBuffer block = VigoBinaryBuffer.getObject();
                block.setTag((short) 5);
                // The offset from playbackStartTime is in ms and cut to an int; then each cell
                // adds one byte, 1 when active, followed by its details.
                block.addIntToBuffer((int) (SystemClock.elapsedRealtime() - playbackStartTime));
                for (VigoRegisteredCellHolder cell : cells) {
                    block.addByteToBuffer(cell.isActive ? (byte) 1 : (byte) 0);
                    vigoCellInfoExtractor.fillRegisteredCellInfo(block, cell);
                }
                block.updateLength();
                delegate.addPbEvent(block);
            }
        }
    }

    private ScheduledFuture<?> cellsFuture;

    private synchronized void startNetworkUpdaters() {
        // Each updater is scheduled only when its future is null, so repeated starts do not stack
        // schedules; the cell updater needs a TelephonyManager, while the Wi-Fi updater does not.
        if (tm != null && VigoDataUpdaters.CELLS_FUTURE == null) {
            // first is the task and second is its period in ms; the first run starts at once.
            VigoDataUpdaters.CELLS_FUTURE = executor.scheduleAtFixedRate(VigoDataUpdaters.CELL_INFO_UPDATER.first,
                    0, VigoDataUpdaters.CELL_INFO_UPDATER.second, TimeUnit.MILLISECONDS);
        }
        if (VigoDataUpdaters.WIFI_FUTURE == null) {
            VigoDataUpdaters.WIFI_FUTURE = executor.scheduleAtFixedRate(VigoDataUpdaters.WIFI_UPDATER.first,
                    0, VigoDataUpdaters.WIFI_UPDATER.second, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Synchronized with the start method on this instance so the two cannot interleave;
     * cancel(false) lets a run in progress finish, and clearing the futures lets the next start
     * schedule again.
     */
    synchronized void stopNetworkUpdaters() {
        if (VigoDataUpdaters.CELLS_FUTURE != null) {
            VigoDataUpdaters.CELLS_FUTURE.cancel(false);
            VigoDataUpdaters.CELLS_FUTURE = null;
        }
        if (VigoDataUpdaters.WIFI_FUTURE != null) {
            VigoDataUpdaters.WIFI_FUTURE.cancel(false);
            VigoDataUpdaters.WIFI_FUTURE = null;
        }
        cellUpdateHandler.reset();
    }

    //--- API requests ---//

    synchronized void collectApiChangesON(String svcid, Map<String, String> customFields) {
        apiSvcid = svcid;
        apiCustomFields = customFields;
        // Each heartbeat that sends also sets tag 6 again afterwards; failure counts from an
        // earlier period are dropped here.
        apiMeasurements.setTag((short) 6);
        failedApiCounts.clear();
    }

    synchronized void collectApiChangesOFF() {
        // Flushes what is left before switching off; once apiSvcid is cleared, the add and count
        // methods ignore new data.
        apiChangesHeartbeat();
        apiSvcid = null;
    }

    /**
     * A measured request: 1 (success), its type, status code, length, duration and host.
     */
    synchronized void addSuccessApiMeasurement(byte type, int statusCode, int length, long duration, String remoteHost) {
        if (apiSvcid == null) {
            return;
        }
        // duration is cut to an int, so only values up to Integer.MAX_VALUE ms survive unchanged.
        apiMeasurements.addByteToBuffer((byte) 1).addByteToBuffer(type).addIntToBuffer(statusCode)
                .addIntToBuffer(length).addIntToBuffer((int) duration).addStringToBuffer(remoteHost);
    }

    /**
     * A failed request: 2 (error), its type, error code, sub code and host.
     */
    synchronized void addErrorApiMeasurement(byte type, int errorCode, int errorSubcode, String remoteHost) {
        if (apiSvcid == null) {
            return;
        }
        apiMeasurements.addByteToBuffer((byte) 2).addByteToBuffer(type).addIntToBuffer(errorCode)
                .addIntToBuffer(errorSubcode).addStringToBuffer(remoteHost);
    }

    synchronized void countFailedApiMeasurement(byte type, String remoteHost) {
        if (apiSvcid == null) {
            return;
        }
        // type prints as a signed decimal, e.g. -1 gives "-1|h", which Byte.parseByte reads back
        // the same way.
        String key = type + "|" + remoteHost;
        Integer count = failedApiCounts.get(key);
        failedApiCounts.put(key, count == null ? 1 : count + 1);
    }

    /**
     * Sends what was measured since the last heartbeat: the records, then 3 with each counted
     * failure (type, host, count). Nothing is sent when nothing was measured.
     */
    synchronized void apiChangesHeartbeat() {
        if (apiSvcid == null) {
            return;
        }
        for (Map.Entry<String, Integer> failed : failedApiCounts.entrySet()) {
            // The key is split at the first bar only, so a host containing a bar stays whole in
            // key[1].
            String[] key = failed.getKey().split("\\|", 2);
            apiMeasurements.addByteToBuffer((byte) 3).addByteToBuffer(Byte.parseByte(key[0]))
                    .addStringToBuffer(key[1]).addIntToBuffer(failed.getValue());
        }
        // The counts have just been written into the buffer, so they are cleared before the size
        // check decides whether to send.
        failedApiCounts.clear();
        if (apiMeasurements.size() <= 6) {
            return;
        }
        apiMeasurements.updateLength();
        Uri.Builder builder = Uri.parse(GlobalConfig.getExitNode() + "/uxzoom/3/api").buildUpon()
                .appendQueryParameter("svcid", apiSvcid)
                .appendQueryParameter("cid", config.cid)
                .appendQueryParameter("data", apiMeasurements.toBase64());
        appendCustomFields(builder, apiCustomFields);
        queue(builder.build());
        // The buffer is set back to tag 6 only after a send; when nothing was sent, it is left as
        // it was.
        apiMeasurements.setTag((short) 6);
    }

    //--- calls ---//

    /**
     * Opens the call: its information block (tag 8) is sent at once, then its first event.
     */
    synchronized void addCallStart(String svcid, String callID, String remoteId, String type, boolean videoCall) {
        // A second start with the same call id replaces the earlier call and its service id, but
        // keeps any fields already set for that id.
        VigoCallInformation call = new VigoCallInformation(callID, remoteId);
        calls.put(callID, call);
        callSvcids.put(callID, svcid);
        // callSvcids must be filled before sendCallBuffer, because that method reads the service
        // id from it.
        sendCallBuffer(callID, call.buildBinaryBuffer());
        // The start event is queued on the call and sent right after the information block.
        addCallEvent(call, videoCall ? VigoCallEvent.EventType.START_VIDEO_CALL : VigoCallEvent.EventType.START_AUDIO_CALL);
        sendCallEvents(callID);
    }

    /**
     * The caller's fields are copied first, so network and platform overwrite any custom field of
     * the same name; fields set before addCallStart are kept for that call.
     */
    synchronized void setCallInfo(String callId, String networkType, int platformType, Map<String, String> customFields) {
        Map<String, String> fields = new HashMap<>();
        if (customFields != null) {
            fields.putAll(customFields);
        }
        fields.put("network", networkType);
        fields.put("platform", String.valueOf(platformType));
        callFields.put(callId, fields);
    }

    synchronized void changeCameraState(String callID, boolean isHardwareActive, boolean isSendingStarted) {
        VigoCallInformation call = calls.get(callID);
        if (call == null) {
            return;
        }
        boolean uplink = isHardwareActive && isSendingStarted;
        // getAndSet returns the old state, so an event is added only on a real change; e.g.
        // reporting uplink on twice yields one START_VIDEO_UPLOAD.
        if (call.isCameraOnUplink.getAndSet(uplink) != uplink) {
            addCallEvent(call, uplink ? VigoCallEvent.EventType.START_VIDEO_UPLOAD : VigoCallEvent.EventType.STOP_VIDEO_UPLOAD);
        }
        // Pending events are sent even when no new event was added.
        sendCallEvents(callID);
    }

    synchronized void addCallStop(String callID) {
        VigoCallInformation call = calls.get(callID);
        if (call == null) {
            return;
        }
        // STOP is sent before the maps are cleared, because sendCallEvents and sendCallBuffer look
        // up the call and its service id by id.
        call.terminate = true;
        addCallEvent(call, VigoCallEvent.EventType.STOP);
        sendCallEvents(callID);
        calls.remove(callID);
        callSvcids.remove(callID);
        callFields.remove(callID);
    }

    private void addCallEvent(VigoCallInformation call, VigoCallEvent.EventType type) {
        // The time is elapsedRealtime cut to an int; the event number comes from the call's own
        // counter.
        call.callEvents.offer(new VigoCallEvent(call, type, (int) SystemClock.elapsedRealtime(), call.stunIntIp,
                (byte) call.natType.ordinal(), call.getNextEventNumber(), (short) -1));
    }

    private void sendCallEvents(String callID) {
        VigoCallInformation call = calls.get(callID);
        // Nothing is queued for a call that is unknown or has no pending events.
        if (call != null && !call.callEvents.isEmpty()) {
            sendCallBuffer(callID, call.buildEventsBuffer());
        }
    }

    private void sendCallBuffer(String callID, VigoBinaryBuffer buffer) {
        Uri.Builder builder = Uri.parse(GlobalConfig.getExitNode() + "/uxzoom/3/call").buildUpon()
                .appendQueryParameter("svcid", callSvcids.get(callID))
                .appendQueryParameter("cid", config.cid)
                .appendQueryParameter("data", buffer.toBase64());
        // The buffer goes back to the pool once encoded, so callers pass a buffer they no longer
        // need.
        buffer.returnObject();
        appendCustomFields(builder, callFields.get(callID));
        queue(builder.build());
    }

    /**
     * Each field becomes a cf_ prefixed parameter, e.g. the key region becomes cf_region; a null
     * map adds nothing.
     */
    private static void appendCustomFields(Uri.Builder builder, Map<String, String> customFields) {
        if (customFields != null) {
            for (Map.Entry<String, String> field : customFields.entrySet()) {
                builder.appendQueryParameter("cf_" + field.getKey(), field.getValue());
            }
        }
    }
}
