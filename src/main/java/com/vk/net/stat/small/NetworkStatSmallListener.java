/*
 * Measures timings for each OkHttp call and hands them to NetStatReporter when a response body
 * finishes or a response fails. callStart builds a CallTiming and stores it in activeCalls under
 * the Call. For Api loaders it takes the queue time from a PendingCall found by the request's id
 * tag. dnsStart and connectionAcquired stamp the connect time. responseBodyEnd or responseFailed
 * then remove the entry and pass it to logCallTiming, which turns the timestamps into durations.
 * Both maps are ConcurrentHashMaps, so events for different calls can update them from separate
 * threads.
 */
package com.vk.net.stat.small;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Request;

import shared.AppState;
import shared.NetStatReporter;
import shared.NetworkEventListener;
import shared.RequestTags;
import shared.TimeProvider;

public final class NetworkStatSmallListener extends EventListener implements NetworkEventListener {
    public static final Companion Companion = new Companion(null);
    public final LoaderConfig config;
    public final com.vk.core.utils.newtork.NetworkManager networkMonitor;
    public final NetworkTypeProvider networkTypeProvider;
    public final boolean debug;
    public final TimeProvider clock;
    /**
     * Holds queue timestamps keyed by the request id tag; callStart removes the entry it uses, so
     * each one is consumed at most once.
     */
    public final ConcurrentHashMap<Long, PendingCall> pendingCalls;
    /**
     * Holds the timing state for each in-flight Call, added in callStart and removed when the
     * response ends or fails.
     */
    public final ConcurrentHashMap<Call, CallTiming> activeCalls;

    /**
     * Carries only the time a request was queued, which callStart reads for Api loaders.
     */
    public static final class PendingCall {
        public long queuedAt;

        public final long getQueuedAt() {
            return this.queuedAt;
        }
    }

    /**
     * Stores mutable timestamps for one call. connectedAt stays 0 until dnsStart or
     * connectionAcquired stamps it, and connectionAcquired treats 0 as unset.
     */
    public static final class CallTiming {
        public final String label;
        public final long createdAt;
        public long queuedAt;
        public long connectedAt;
        public long startedAt;

        public CallTiming(String label, long createdAt) {
            this.label = label;
            this.createdAt = createdAt;
        }

        public final long getStartedAt() {
            return this.startedAt;
        }

        public final long getCreatedAt() {
            return this.createdAt;
        }

        public final long getQueuedAt() {
            return this.queuedAt;
        }

        public final long getConnectedAt() {
            return this.connectedAt;
        }

        public final String getLabel() {
            return this.label;
        }

        public final void setStartedAt(long value) {
            this.startedAt = value;
        }

        public final void setQueuedAt(long value) {
            this.queuedAt = value;
        }

        public final void setConnectedAt(long value) {
            this.connectedAt = value;
        }
    }

    /**
     * Gives each listener its own TimeProvider and empty maps, so no timing state is shared
     * between instances.
     */
    public NetworkStatSmallListener(LoaderConfig loaderConfig, com.vk.core.utils.newtork.NetworkManager networkManager, NetworkTypeProvider networkTypeProvider, boolean debug) {
        this.config = loaderConfig;
        this.networkMonitor = networkManager;
        this.networkTypeProvider = networkTypeProvider;
        this.debug = debug;
        this.clock = new TimeProvider();
        this.pendingCalls = new ConcurrentHashMap();
        this.activeCalls = new ConcurrentHashMap();
    }

    // Default-argument bridge: bit 2 of the mask means the error was not passed.
    public static void reportCallTiming(NetworkStatSmallListener listener, CallTiming callTiming, Throwable error, int mask, Object marker) {
        if ((mask & 2) != 0) {
            error = null;
        }
        listener.logCallTiming(callTiming, error);
    }

    @Override
    public void callStart(Call call) {
        String address;
        Request request = call.request();
        Long requestId = RequestTags.requestId(request);
        // Only Api loaders look up a pending entry, and only when the request carries an id;
        // remove consumes the entry it finds.
        PendingCall pendingCall = (this.config.getType() != LoaderType.Api || requestId == null) ? null : this.pendingCalls.remove(requestId);
        // Image loads are labelled by host alone, while other loads add the path, giving host/a/b
        // for a URL with segments a and b.
        if (this.config.getType() == LoaderType.Image) {
            address = request.url().host();
        } else {
            address = request.url().host() + "/" + String.join("/", request.url().pathSegments());
        }
        String label = address;
        long now = this.clock.now();
        CallTiming callTiming = new CallTiming(label, now);
        // Without a pending entry the queue time equals the start time, so the reported queue wait
        // is 0.
        if (pendingCall != null) {
            callTiming.setQueuedAt(pendingCall.getQueuedAt());
        } else {
            callTiming.setQueuedAt(now);
        }
        callTiming.setStartedAt(now);
        this.activeCalls.put(call, callTiming);
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        CallTiming callTiming = this.activeCalls.get(call);
        // Filling only a zero field keeps an earlier stamp, such as one from dnsStart, and ignores
        // later connections acquired for the same call.
        if (callTiming != null && callTiming.getConnectedAt() == 0) {
            callTiming.setConnectedAt(this.clock.now());
        }
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        CallTiming callTiming = this.activeCalls.get(call);
        if (callTiming != null) {
            // Overwrites the field unconditionally, so each DNS lookup moves the connect stamp to
            // that lookup's start.
            callTiming.setConnectedAt(this.clock.now());
        }
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        // Removing before reporting means a call found in this map is reported once, even if both
        // end events arrive.
        CallTiming callTiming = this.activeCalls.remove(call);
        if (callTiming != null) {
            // Mask 2 makes the bridge pass a null error, which marks a successful call.
            reportCallTiming(this, callTiming, null, 2, null);
        }
    }

    @Override
    public void responseFailed(Call call, IOException iOException) {
        CallTiming callTiming = this.activeCalls.remove(call);
        if (callTiming != null) {
            logCallTiming(callTiming, iOException);
        }
    }

    @SuppressLint({"MissingPermission"})
    public final int currentNetworkType() {
        com.vk.core.utils.newtork.NetworkStatus.Info state = com.vk.core.utils.newtork.NetworkManager.getInstance().getState();
        // A disconnected state maps to 0.
        if (state.isDisconnected()) {
            return 0;
        }
        int type = state.getType();
        // Types 1, 2 and 3 pass through unchanged; every other type becomes 0.
        return type == 1 ? 1 : type == 2 ? 2 : type == 3 ? 3 : 0;
    }

    /**
     * Converts the stamps into three durations: queue wait (started minus queued), created to
     * connect, and connect to now. For example, queued 900, created and started 1000, connected
     * 1040, reported at 1300 gives 100, 40 and 260.
     */
    public final void logCallTiming(CallTiming callTiming, Throwable error) {
        long startedAt = callTiming.getStartedAt() - callTiming.getQueuedAt();
        long connectedAt = callTiming.getConnectedAt() - callTiming.getCreatedAt();
        long sinceConnected = this.clock.now() - callTiming.getConnectedAt();
        String label = callTiming.getLabel();
        int networkType = this.networkTypeProvider.getNetworkType();
        // The live connection type is looked up only for failed calls while the app is in the
        // foreground; otherwise 0 is sent.
        int connectionType = (error == null || !AppState.INSTANCE.isForeground()) ? 0 : currentNetworkType();
        NetStatReporter reporter = NetStatReporter.INSTANCE;
        boolean foreground = AppState.INSTANCE.isForeground();
        boolean debug = this.debug;
        String id = this.config.getId();
        // The provider's network type is sent as text, together with the loader config's id and
        // the debug flag.
        reporter.reportRequest(startedAt, connectedAt, sinceConnected, foreground, connectionType, label, String.valueOf(networkType), debug, id, error);
    }

    public static final class LoaderConfig {
        public final String id;
        public final LoaderType type;

        public LoaderConfig(String id, LoaderType loaderType) {
            this.id = id;
            this.type = loaderType;
        }

        public final String getId() {
            return this.id;
        }

        public final LoaderType getType() {
            return this.type;
        }

        /**
         * Equality uses id and type only, matching hashCode, so equal configs hash alike.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof LoaderConfig)) {
                return false;
            }
            LoaderConfig loaderConfig = (LoaderConfig) other;
            return Intrinsics.areEqual(this.id, loaderConfig.id) && this.type == loaderConfig.type;
        }

        @Override
        public int hashCode() {
            // Calls id.hashCode() directly, so hashCode requires a non-null id.
            return (this.id.hashCode() * 31) + this.type.hashCode();
        }

        @Override
        public String toString() {
            return "LoaderConfig(id=" + this.id + ", type=" + this.type + ")";
        }
    }

    public enum LoaderType {
        Common,
        Image,
        Api;

        public static LoaderType[] allValues() {
            return new LoaderType[]{
                    Common,
                    Image,
                    Api
            };
        }
    }

    /**
     * Supplies the network type number that logCallTiming reports as text.
     */
    public interface NetworkTypeProvider {
        int getNetworkType();
    }

    public static final class Companion {
        public Companion() {}
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
