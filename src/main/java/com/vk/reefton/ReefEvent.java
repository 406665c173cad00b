/*
 * Defines the events a video player reports, as one abstract base with final subclasses. Each
 * event records the wall-clock time of its construction in timestampMs. Subclasses add the player
 * data for that moment: position and duration, track or quality changes, bandwidth samples, byte
 * counts, errors or session details. Subclasses with fields implement value equality over those
 * fields only, so timestampMs never takes part in equals or hashCode. The five field-less
 * subclasses keep Object identity. ExoPlayerStateChanged and PlayerSeekStart expose mutable fields
 * and have no explicit constructor, so their values are filled in after creation; every other
 * subclass with fields sets them once in its constructor.
 */
package com.vk.reefton;

import android.net.Uri;

import com.vk.reefton.dto.ReefContentQuality;
import com.vk.reefton.dto.ReefContentType;
import com.vk.reefton.dto.ReefVideoPlayerState;

import kotlin.jvm.internal.DefaultConstructorMarker;
import xsna.HttpMetrics;
import kotlin.jvm.internal.Intrinsics;

public abstract class ReefEvent {

    /**
     * Released, Prepare, Ready, Complete and Stop carry no data and don't override equals. Two
     * separately created instances are therefore never equal, and only their class and timestampMs
     * tell them apart.
     */
    public static final class Released extends ReefEvent {
    }

    public static final class Prepare extends ReefEvent {
    }

    public static final class Ready extends ReefEvent {
    }

    public static final class Complete extends ReefEvent {
    }

    public static final class Stop extends ReefEvent {
    }

    /**
     * Marks the start of a playback session for one piece of content, identified by its type, id
     * and URI.
     */
    public static final class PlayerSessionStart extends ReefEvent {
        public final ReefContentType contentType;
        public final String contentId;
        public final Uri contentUri;

        public PlayerSessionStart(ReefContentType contentType, String contentId, Uri contentUri) {
            this.contentType = contentType;
            this.contentId = contentId;
            this.contentUri = contentUri;
        }

        public final String getContentId() {
            return contentId;
        }

        public final ReefContentType getContentType() {
            return contentType;
        }

        public final Uri getContentUri() {
            return contentUri;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof PlayerSessionStart)) return false;
            PlayerSessionStart other = (PlayerSessionStart) obj;
            // contentType is compared by reference, while contentId and contentUri go through
            // Intrinsics.areEqual, which accepts null on either side.
            if (contentType != other.contentType) return false;
            if (!Intrinsics.areEqual(contentId, other.contentId)) return false;
            return Intrinsics.areEqual(contentUri, other.contentUri);
        }

        @Override
        public int hashCode() {
            // Unlike equals, hashCode dereferences all three fields, so each must be non-null
            // before the event is hashed.
            int result = contentType.hashCode();
            result = 31 * result + (contentId.hashCode());
            result = 31 * result + contentUri.hashCode();
            return result;
        }

        @Override
        public String toString() {
            return "PlayerSessionStart(type=" + contentType + ", id=" + contentId + ", uri=" + contentUri + ")";
        }
    }

    /**
     * Throwable doesn't override equals, so two Error events are equal only when they wrap the
     * same throwable instance.
     */
    public static final class Error extends ReefEvent {
        public final Throwable error;

        public Error(Throwable error) {
            this.error = error;
        }

        public final Throwable getError() {
            return error;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof Error)) return false;
            Error other = (Error) obj;
            return Intrinsics.areEqual(error, other.error);
        }

        @Override
        public int hashCode() {
            // error must be non-null before hashing, although equals tolerates null.
            return error.hashCode();
        }

        @Override
        public String toString() {
            return "Error(error=" + error + ")";
        }
    }

    /**
     * Equality and hashing defer entirely to HttpMetrics, so two events match exactly when their
     * metrics objects do.
     */
    public static final class HttpRequestMetrics extends ReefEvent {
        public final HttpMetrics metrics;

        public HttpRequestMetrics(HttpMetrics metrics) {
            this.metrics = metrics;
        }

        public final HttpMetrics getMetrics() {
            return metrics;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof HttpRequestMetrics)) return false;
            HttpRequestMetrics other = (HttpRequestMetrics) obj;
            return Intrinsics.areEqual(metrics, other.metrics);
        }

        @Override
        public int hashCode() {
            // metrics must be non-null to hash.
            return metrics.hashCode();
        }

        @Override
        public String toString() {
            return "HttpRequestMetrics(metrics=" + metrics + ")";
        }
    }

    public static final class PlayerLoadStart extends ReefEvent {
        public final Uri uri;

        public PlayerLoadStart(Uri uri) {
            this.uri = uri;
        }

        public final Uri getUri() {
            return uri;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof PlayerLoadStart)) return false;
            PlayerLoadStart other = (PlayerLoadStart) obj;
            return Intrinsics.areEqual(uri, other.uri);
        }

        @Override
        public int hashCode() {
            // uri must be non-null to hash; equals accepts null through Intrinsics.areEqual.
            return uri.hashCode();
        }

        @Override
        public String toString() {
            return "PlayerLoadStart(uri=" + uri + ")";
        }
    }

    /**
     * There is no explicit constructor, so the fields start as null, false, 0 and 0 and are
     * assigned afterwards. state must be set before hashCode is called. Changing any field after
     * the event is placed in a hash-based collection changes its hash and can make it unreachable
     * there.
     */
    public static final class ExoPlayerStateChanged extends ReefEvent {
        public ReefVideoPlayerState state;
        public boolean playWhenReady;
        public long position;
        public long duration;

        public final long getDuration() {
            return duration;
        }

        public final boolean isPlayWhenReady() {
            return playWhenReady;
        }

        public final long getPosition() {
            return position;
        }

        public final ReefVideoPlayerState getState() {
            return state;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof ExoPlayerStateChanged)) return false;
            ExoPlayerStateChanged other = (ExoPlayerStateChanged) obj;
            // state is compared by reference, and the three primitives are compared directly.
            if (state != other.state) return false;
            if (playWhenReady != other.playWhenReady) return false;
            if (position != other.position) return false;
            return duration == other.duration;
        }

        @Override
        public int hashCode() {
            int hash = state.hashCode();
            // The boolean folds in as 1 or 0 and is then multiplied by 31 twice more. Two events
            // that differ only in playWhenReady therefore have hashes that differ by 31 × 31 =
            // 961.
            hash = 31 * hash + (playWhenReady ? 1 : 0);
            hash = 31 * hash + Long.hashCode(position);
            hash = 31 * hash + Long.hashCode(duration);
            return hash;
        }

        @Override
        public String toString() {
            return "ExoPlayerStateChanged(state=" + state + ", playWhenReady=" + playWhenReady + ", position=" + position + ", duration=" + duration + ")";
        }
    }

    /**
     * Carries three numbers for a track change; equals compares them directly and all three feed
     * hashCode.
     */
    public static final class PlayerTrackChange extends ReefEvent {
        public final int bitrate;
        public final int height;
        public final long duration;

        public PlayerTrackChange(int bitrate, int height, long duration) {
            this.bitrate = bitrate;
            this.height = height;
            this.duration = duration;
        }

        public final int getBitrate() {
            return bitrate;
        }

        public final long getDuration() {
            return duration;
        }

        public final int getHeight() {
            return height;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof PlayerTrackChange)) return false;
            PlayerTrackChange other = (PlayerTrackChange) obj;
            if (bitrate != other.bitrate) return false;
            if (height != other.height) return false;
            return duration == other.duration;
        }

        @Override
        public int hashCode() {
            // Integer.hashCode returns the int itself. For example, bitrate 0, height 0 and
            // duration 0 give a hash of 0.
            int result = Integer.hashCode(bitrate);
            result = 31 * result + Integer.hashCode(height);
            result = 31 * result + Long.hashCode(duration);
            return result;
        }

        @Override
        public String toString() {
            return "PlayerTrackChange(bitrate=" + bitrate + ", height=" + height + ", duration=" + duration + ")";
        }
    }

    /**
     * maxQuality is optional and may be null, unlike quality and reason, which hashCode
     * dereferences.
     */
    public static final class PlayerQualityChange extends ReefEvent {
        public final ReefContentQuality quality;
        public final Reason reason;
        public final ReefContentQuality maxQuality;

        public PlayerQualityChange(ReefContentQuality quality, Reason reason, ReefContentQuality maxQuality) {
            this.quality = quality;
            this.reason = reason;
            this.maxQuality = maxQuality;
        }

        public PlayerQualityChange(ReefContentQuality quality, Reason reason, ReefContentQuality maxQuality, int defaultParameter, DefaultConstructorMarker defaultConstructorMarker) {
            // Bit 4 of defaultParameter replaces maxQuality with null; other bits change nothing.
            this(quality, reason, (defaultParameter & 4) != 0 ? null : maxQuality);
        }

        public final ReefContentQuality getMaxQuality() {
            return maxQuality;
        }

        public final ReefContentQuality getQuality() {
            return quality;
        }

        public final Reason getReason() {
            return reason;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof PlayerQualityChange)) return false;
            PlayerQualityChange other = (PlayerQualityChange) obj;
            if (quality != other.quality) return false;
            if (reason != other.reason) return false;
            // All three fields are compared by reference, so a null maxQuality equals only another
            // null maxQuality.
            return maxQuality == other.maxQuality;
        }

        @Override
        public int hashCode() {
            int result = quality.hashCode();
            result = 31 * result + reason.hashCode();
            // A null maxQuality contributes 0 instead of throwing, so only quality and reason must
            // be non-null for hashing.
            result = 31 * result + (maxQuality == null ? 0 : maxQuality.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "PlayerQualityChange(quality=" + quality + ", reason=" + reason + ", maxQuality=" + maxQuality + ")";
        }

        public enum Reason {
            AUTO,
            MANUAL,
            ACTUAL;

            /**
             * Builds a new array on each call, listing the three reasons in declaration order.
             */
            public static final Reason[] allReasons() {
                return new Reason[]{AUTO, MANUAL, ACTUAL};
            }
        }
    }

    /**
     * Mutable like ExoPlayerStateChanged: there is no explicit constructor, so position and
     * duration start at 0 and are assigned after creation. Mutating either one after hashing
     * changes the event's hash.
     */
    public static final class PlayerSeekStart extends ReefEvent {
        public long position;
        public long duration;

        public final long getPosition() {
            return position;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof PlayerSeekStart)) return false;
            PlayerSeekStart other = (PlayerSeekStart) obj;
            if (position != other.position) return false;
            return duration == other.duration;
        }

        @Override
        public int hashCode() {
            // For non-negative values below 2^31, Long.hashCode(v), computed as (int)(v ^ (v >>>
            // 32)), equals v. Position 1000 and duration 5000 therefore hash to 31 × 1000 + 5000 =
            // 36000.
            int result = Long.hashCode(position);
            result = 31 * result + Long.hashCode(duration);
            return result;
        }

        @Override
        public String toString() {
            return "PlayerSeekStart(position=" + position + ", duration=" + duration + ")";
        }
    }

    /**
     * Same shape as PlayerPause, PlayerResume, PlayerPlay and the three buffering events. Events
     * of different classes with equal numbers share a hash, but the instanceof check keeps them
     * unequal.
     */
    public static final class PlayerSeekEnd extends ReefEvent {
        public final long position;
        public final long duration;

        public final long getPosition() {
            return position;
        }

        public PlayerSeekEnd(long position, long duration) {
            this.position = position;
            this.duration = duration;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof PlayerSeekEnd)) return false;
            PlayerSeekEnd other = (PlayerSeekEnd) obj;
            if (position != other.position) return false;
            return duration == other.duration;
        }

        @Override
        public int hashCode() {
            int result = Long.hashCode(position);
            result = 31 * result + Long.hashCode(duration);
            return result;
        }

        @Override
        public String toString() {
            return "PlayerSeekEnd(position=" + position + ", duration=" + duration + ")";
        }
    }

    public static final class PlayerPositionDiscontinuity extends ReefEvent {
        /**
         * reason is an int stored and compared as given. This class has no getters, so readers use
         * the public fields directly.
         */
        public final int reason;
        public final long position;
        public final long duration;

        public PlayerPositionDiscontinuity(int reason, long position, long duration) {
            this.reason = reason;
            this.position = position;
            this.duration = duration;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof PlayerPositionDiscontinuity)) return false;
            PlayerPositionDiscontinuity other = (PlayerPositionDiscontinuity) obj;
            if (reason != other.reason) return false;
            if (position != other.position) return false;
            return duration == other.duration;
        }

        @Override
        public int hashCode() {
            // Fold order is reason, position, then duration, so swapping position and duration
            // values generally changes the hash.
            int result = Integer.hashCode(reason);
            result = 31 * result + Long.hashCode(position);
            result = 31 * result + Long.hashCode(duration);
            return result;
        }

        @Override
        public String toString() {
            return "PlayerPositionDiscontinuity(reason=" + reason + ", position=" + position + ", duration=" + duration + ")";
        }
    }

    /**
     * Records position and duration when playback pauses. Equality covers both numbers, while only
     * position has a getter; duration is read from the public field.
     */
    public static final class PlayerPause extends ReefEvent {
        public final long position;
        public final long duration;

        public final long getPosition() {
            return position;
        }

        public PlayerPause(long position, long duration) {
            this.position = position;
            this.duration = duration;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof PlayerPause)) return false;
            PlayerPause other = (PlayerPause) obj;
            if (position != other.position) return false;
            return duration == other.duration;
        }

        @Override
        public int hashCode() {
            int result = Long.hashCode(position);
            result = 31 * result + Long.hashCode(duration);
            return result;
        }

        @Override
        public String toString() {
            return "PlayerPause(position=" + position + ", duration=" + duration + ")";
        }
    }

    /**
     * Same structure as PlayerPause. The constructor takes position first, then duration, in the
     * same order as equals and hashCode.
     */
    public static final class PlayerResume extends ReefEvent {
        public final long position;
        public final long duration;

        public PlayerResume(long position, long duration) {
            this.position = position;
            this.duration = duration;
        }

        public final long getPosition() {
            return position;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof PlayerResume)) return false;
            PlayerResume other = (PlayerResume) obj;
            if (position != other.position) return false;
            return duration == other.duration;
        }

        @Override
        public int hashCode() {
            int result = Long.hashCode(position);
            result = 31 * result + Long.hashCode(duration);
            return result;
        }

        @Override
        public String toString() {
            return "PlayerResume(position=" + position + ", duration=" + duration + ")";
        }
    }

    /**
     * Same structure as PlayerPause, with equality over position and duration.
     */
    public static final class PlayerPlay extends ReefEvent {
        public final long position;
        public final long duration;

        public PlayerPlay(long position, long duration) {
            this.position = position;
            this.duration = duration;
        }

        public final long getPosition() {
            return position;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof PlayerPlay)) return false;
            PlayerPlay other = (PlayerPlay) obj;
            if (position != other.position) return false;
            return duration == other.duration;
        }

        @Override
        public int hashCode() {
            int result = Long.hashCode(position);
            result = 31 * result + Long.hashCode(duration);
            return result;
        }

        @Override
        public String toString() {
            return "PlayerPlay(position=" + position + ", duration=" + duration + ")";
        }
    }

    /**
     * First of three buffering events, all with the same two fields and identical equals and
     * hashCode logic; only the class distinguishes them.
     */
    public static final class PlayerBufferingStart extends ReefEvent {
        public final long position;
        public final long duration;

        public PlayerBufferingStart(long position, long duration) {
            this.position = position;
            this.duration = duration;
        }

        public final long getPosition() {
            return position;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof PlayerBufferingStart)) return false;
            PlayerBufferingStart other = (PlayerBufferingStart) obj;
            if (position != other.position) return false;
            return duration == other.duration;
        }

        @Override
        public int hashCode() {
            int result = Long.hashCode(position);
            result = 31 * result + Long.hashCode(duration);
            return result;
        }

        @Override
        public String toString() {
            return "PlayerBufferingStart(position=" + position + ", duration=" + duration + ")";
        }
    }

    /**
     * Same fields and equality rules as PlayerBufferingStart.
     */
    public static final class PlayerBufferingUpdate extends ReefEvent {
        public final long position;
        public final long duration;

        public PlayerBufferingUpdate(long position, long duration) {
            this.position = position;
            this.duration = duration;
        }

        public final long getPosition() {
            return position;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof PlayerBufferingUpdate)) return false;
            PlayerBufferingUpdate other = (PlayerBufferingUpdate) obj;
            if (position != other.position) return false;
            return duration == other.duration;
        }

        @Override
        public int hashCode() {
            int result = Long.hashCode(position);
            result = 31 * result + Long.hashCode(duration);
            return result;
        }

        @Override
        public String toString() {
            return "PlayerBufferingUpdate(position=" + position + ", duration=" + duration + ")";
        }
    }

    /**
     * Same fields and equality rules as PlayerBufferingStart.
     */
    public static final class PlayerBufferingStop extends ReefEvent {
        public final long position;
        public final long duration;

        public PlayerBufferingStop(long position, long duration) {
            this.position = position;
            this.duration = duration;
        }

        public final long getPosition() {
            return position;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof PlayerBufferingStop)) return false;
            PlayerBufferingStop other = (PlayerBufferingStop) obj;
            if (position != other.position) return false;
            return duration == other.duration;
        }

        @Override
        public int hashCode() {
            int result = Long.hashCode(position);
            result = 31 * result + Long.hashCode(duration);
            return result;
        }

        @Override
        public String toString() {
            return "PlayerBufferingStop(position=" + position + ", duration=" + duration + ")";
        }
    }

    /**
     * Carries one bandwidth sample: position, sampleTimeMs, sampleBytesLoaded and bitrateEstimate.
     * These are stored as given, with no derivation here, and all four take part in equality.
     */
    public static final class BandwidthEstimate extends ReefEvent {
        public final long position;
        public final int sampleTimeMs;
        public final long sampleBytesLoaded;
        public final long bitrateEstimate;

        public BandwidthEstimate(long position, int sampleTimeMs, long sampleBytesLoaded, long bitrateEstimate) {
            this.position = position;
            this.sampleTimeMs = sampleTimeMs;
            this.sampleBytesLoaded = sampleBytesLoaded;
            this.bitrateEstimate = bitrateEstimate;
        }

        public final long getBitrateEstimate() {
            return bitrateEstimate;
        }

        public final long getPosition() {
            return position;
        }

        public final long getSampleBytesLoaded() {
            return sampleBytesLoaded;
        }

        public final int getSampleTimeMs() {
            return sampleTimeMs;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof BandwidthEstimate)) return false;
            BandwidthEstimate other = (BandwidthEstimate) obj;
            if (position != other.position) return false;
            if (sampleTimeMs != other.sampleTimeMs) return false;
            if (sampleBytesLoaded != other.sampleBytesLoaded) return false;
            return bitrateEstimate == other.bitrateEstimate;
        }

        @Override
        public int hashCode() {
            // Fields fold in declaration order, so two samples that differ only in which field
            // holds a value usually hash differently.
            int result = Long.hashCode(position);
            result = 31 * result + Integer.hashCode(sampleTimeMs);
            result = 31 * result + Long.hashCode(sampleBytesLoaded);
            result = 31 * result + Long.hashCode(bitrateEstimate);
            return result;
        }

        @Override
        public String toString() {
            return "BandwidthEstimate(position=" + position + ", sampleTimeMs=" + sampleTimeMs + ", sampleBytesLoaded=" + sampleBytesLoaded + ", bitrateEstimate=" + bitrateEstimate + ")";
        }
    }

    /**
     * Holds a single byte count; equality and hash depend only on that number.
     */
    public static final class BytesTransferred extends ReefEvent {
        public final long bytes;

        public BytesTransferred(long bytes) {
            this.bytes = bytes;
        }

        public final long getBytes() {
            return bytes;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof BytesTransferred)) return false;
            BytesTransferred other = (BytesTransferred) obj;
            return bytes == other.bytes;
        }

        @Override
        public int hashCode() {
            // Long.hashCode folds the high 32 bits into the low ones, so counts above 2^32 still
            // influence the hash.
            return Long.hashCode(bytes);
        }

        @Override
        public String toString() {
            return "BytesTransferred(bytes=" + bytes + ")";
        }
    }

    /**
     * Holds a single position; two events at the same position are equal regardless of when they
     * were created.
     */
    public static final class PlayerPositionChange extends ReefEvent {
        public final long position;

        public PlayerPositionChange(long position) {
            this.position = position;
        }

        public final long getPosition() {
            return position;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof PlayerPositionChange)) return false;
            PlayerPositionChange other = (PlayerPositionChange) obj;
            return position == other.position;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(position);
        }

        @Override
        public String toString() {
            return "PlayerPositionChange(position=" + position + ")";
        }
    }

    /**
     * Assigned when any event is constructed, before the subclass constructor body runs. It reads
     * the wall clock, so values can jump if the device clock changes. No subclass's equals or
     * hashCode reads it.
     */
    public final long timestampMs = System.currentTimeMillis();

    public final long getTimestampMs() {
        return timestampMs;
    }
}
