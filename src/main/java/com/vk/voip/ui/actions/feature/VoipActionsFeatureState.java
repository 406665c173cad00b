/*
 * Holds immutable value objects, each describing one action offered during a call: whether it is
 * shown, enabled, started or permitted, plus that feature's own state object where it has one. The
 * enclosing interface declares no methods and only serves as a namespace, so each nested type is
 * implicitly public and static and can be built as new VoipActionsFeatureState.Mask(...) without
 * an outer instance. Every holder sets all of its fields once in its constructor and follows one
 * pattern: equals compares field by field, hashCode folds the fields with the factor 31 in
 * declaration order, and toString prints each field, adding an is prefix to most boolean flags.
 * Two snapshots built from the same values compare equal, so a caller can tell whether a
 * recomputed state differs from the previous one.
 */
package com.vk.voip.ui.actions.feature;

import com.vk.voip.ui.logs.app.AppLogsSending;
import com.vk.voip.ui.ns.NoiseSuppressorFeature;

import ru.ok.android.externcalls.sdk.audio.CallsAudioDeviceInfo;
import ru.ok.android.webrtc.media_options.MediaOptionState;

import xsna.CallEffectState;
import kotlin.jvm.internal.Intrinsics;
import xsna.VmojiState;

public interface VoipActionsFeatureState {

    /**
     * Two constants for the kind of user. As with any enum they compare by identity, and a switch
     * over this type has exactly these two cases to cover.
     */
    enum UserType {
        AUTHORIZED,
        ANONYM
    }

    /**
     * Pairs a visibility flag with the microphone option state. Each field is public final and
     * also has a getter that returns the same value, so reads through either route always agree.
     */
    final class MediaSettingMicrophone {

        public final boolean visible;
        public final MediaOptionState state;

        public MediaSettingMicrophone(boolean visible, MediaOptionState state) {
            this.visible = visible;
            this.state = state;
        }

        public final boolean getVisible() {
            return visible;
        }

        public final MediaOptionState getState() {
            return state;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            // The class is final, so this instanceof check cannot admit a subclass, and equals
            // stays symmetric between any two instances.
            if (!(other instanceof MediaSettingMicrophone)) return false;

            MediaSettingMicrophone that = (MediaSettingMicrophone) other;

            if (visible != that.visible) return false;
            // Compares state by reference with != rather than equals(), so two distinct
            // MediaOptionState objects that are equal in value still make the holders unequal. If
            // the type is an enum, identity and value equality are the same thing.
            if (state != that.state) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // The hash starts from the flag as 1 or 0 and is multiplied by 31 before each later
            // field is added. For visible=true and a state hashing to 7, the result is 31*1+7 =
            // 38.
            int result = visible ? 1 : 0;

            // Calls state.hashCode() with no null check, so state must be non-null whenever the
            // holder is hashed, for example when it is put in a HashSet or used as a map key.
            result = 31 * result + state.hashCode();

            return result;
        }

        @Override
        public String toString() {
            // The flag is printed as isVisible even though the field is named visible, so anyone
            // searching log output should look for the printed label.
            return "MediaSettingMicrophone(" +
                    "isVisible=" + visible + ", " +
                    "state=" + state +
                    ")";
        }
    }

    /**
     * Same shape as the microphone holder but a separate type. Because equals first checks
     * instanceof MediaSettingVideo, a video setting never equals a microphone setting, even when
     * both hold identical values.
     */
    final class MediaSettingVideo {

        public final boolean visible;
        public final MediaOptionState state;

        public MediaSettingVideo(boolean visible, MediaOptionState state) {
            this.visible = visible;
            this.state = state;
        }

        public final boolean getVisible() {
            return visible;
        }

        public final MediaOptionState getState() {
            return state;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof MediaSettingVideo)) return false;

            MediaSettingVideo that = (MediaSettingVideo) other;

            if (visible != that.visible) return false;
            // Identity comparison, as in MediaSettingMicrophone: the same state object or enum
            // constant is needed for equality.
            if (state != that.state) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = visible ? 1 : 0;

            // Dereferences state directly, so a video holder must carry a non-null state before it
            // is hashed.
            result = 31 * result + state.hashCode();

            return result;
        }

        @Override
        public String toString() {
            return "MediaSettingVideo(" +
                    "isVisible=" + visible + ", " +
                    "state=" + state +
                    ")";
        }
    }

    /**
     * Carries the selected audio device in place of an option state. Device equality is left to
     * CallsAudioDeviceInfo's own equals method.
     */
    final class MediaSettingAudio {

        public final boolean visible;
        public final CallsAudioDeviceInfo audioDevice;

        public MediaSettingAudio(boolean visible, CallsAudioDeviceInfo audioDevice) {
            this.visible = visible;
            this.audioDevice = audioDevice;
        }

        public final boolean getVisible() {
            return visible;
        }

        public final CallsAudioDeviceInfo getAudioDevice() {
            return audioDevice;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof MediaSettingAudio)) return false;

            MediaSettingAudio that = (MediaSettingAudio) other;

            if (visible != that.visible) return false;
            // Intrinsics.areEqual is Kotlin's null-safe equality: it returns true when both values
            // are null and otherwise calls audioDevice.equals(that.audioDevice). Equality
            // therefore follows the device type's value rules, not identity.
            if (!Intrinsics.areEqual(audioDevice, that.audioDevice)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = visible ? 1 : 0;

            // Dereferences audioDevice without a null check, so a device must be present whenever
            // the holder is hashed, even though equals on its own would accept null.
            result = 31 * result + audioDevice.hashCode();

            return result;
        }

        @Override
        public String toString() {
            return "MediaSettingAudio(" +
                    "isVisible=" + visible + ", " +
                    "audioDevice=" + audioDevice +
                    ")";
        }
    }

    /**
     * Holds two independent flags. Nothing here ties shouldShowAllText to visible, so the pair
     * (false, true) can be built and is unequal to (false, false).
     */
    final class MediaRequestAttention {

        public final boolean visible;
        public final boolean shouldShowAllText;

        public MediaRequestAttention(boolean visible, boolean shouldShowAllText) {
            this.visible = visible;
            this.shouldShowAllText = shouldShowAllText;
        }

        public final boolean getVisible() {
            return visible;
        }

        public final boolean getShouldShowAllText() {
            return shouldShowAllText;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof MediaRequestAttention)) return false;

            MediaRequestAttention that = (MediaRequestAttention) other;

            if (visible != that.visible) return false;
            if (shouldShowAllText != that.shouldShowAllText) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = visible ? 1 : 0;

            // The four flag combinations hash to 0, 1, 31 and 32 for (false,false), (false,true),
            // (true,false) and (true,true), so none of them collide.
            result = 31 * result + (shouldShowAllText ? 1 : 0);

            return result;
        }

        @Override
        public String toString() {
            return "MediaRequestAttention(" +
                    "isVisible=" + visible + ", " +
                    "shouldShowAllText=" + shouldShowAllText +
                    ")";
        }
    }

    /**
     * Combines three flags with the suppressor's mode. The constructor does not check that the
     * flags agree with each other or with mode.
     */
    final class NoiseSuppressor {

        public final boolean visible;
        public final boolean enabled;
        public final boolean initialized;
        public final NoiseSuppressorFeature.State mode;

        public NoiseSuppressor(boolean visible, boolean enabled, boolean initialized,
                               NoiseSuppressorFeature.State mode) {
            this.visible = visible;
            this.enabled = enabled;
            this.initialized = initialized;
            this.mode = mode;
        }

        public final boolean getVisible() {
            return visible;
        }

        public final boolean getEnabled() {
            return enabled;
        }

        public final boolean getInitialized() {
            return initialized;
        }

        public final NoiseSuppressorFeature.State getMode() {
            return mode;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof NoiseSuppressor)) return false;

            NoiseSuppressor that = (NoiseSuppressor) other;

            if (visible != that.visible) return false;
            if (enabled != that.enabled) return false;
            if (initialized != that.initialized) return false;
            // Compares mode by identity with !=, so two holders are equal only when they hold the
            // same State object or constant.
            if (mode != that.mode) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Worked example: visible=true, enabled=false, initialized=true gives 1, then 31*1+0 =
            // 31, then 31*31+1 = 962. The last step adds mode, giving 31*962 + mode.hashCode() =
            // 29822 + mode.hashCode().
            int result = visible ? 1 : 0;

            result = 31 * result + (enabled ? 1 : 0);
            result = 31 * result + (initialized ? 1 : 0);
            // mode is dereferenced without a null check, so it must be non-null before the holder
            // is hashed.
            result = 31 * result + mode.hashCode();

            return result;
        }

        @Override
        public String toString() {
            return "NoiseSuppressor(" +
                    "isVisible=" + visible + ", " +
                    "isEnabled=" + enabled + ", " +
                    "isInitialized=" + initialized + ", " +
                    "mode=" + mode +
                    ")";
        }
    }

    /**
     * Same flag layout as NoiseSuppressor, but the mask effect state is compared by value through
     * Intrinsics.areEqual rather than by identity.
     */
    final class Mask {

        public final boolean visible;
        public final boolean enabled;
        public final boolean initialized;
        public final CallEffectState.MaskState effectState;

        public Mask(boolean visible, boolean enabled, boolean initialized, CallEffectState.MaskState effectState) {
            this.visible = visible;
            this.enabled = enabled;
            this.initialized = initialized;
            this.effectState = effectState;
        }

        public final boolean getVisible() {
            return visible;
        }

        public final boolean getEnabled() {
            return enabled;
        }

        public final boolean getInitialized() {
            return initialized;
        }

        public final CallEffectState.MaskState getEffectState() {
            return effectState;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof Mask)) return false;

            Mask that = (Mask) other;

            if (visible != that.visible) return false;
            if (enabled != that.enabled) return false;
            if (initialized != that.initialized) return false;
            // Null-safe value equality: two null effect states match, and otherwise
            // MaskState.equals decides.
            if (!Intrinsics.areEqual(effectState, that.effectState)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = visible ? 1 : 0;

            result = 31 * result + (enabled ? 1 : 0);
            result = 31 * result + (initialized ? 1 : 0);
            // effectState must be non-null when the holder is hashed, because its hashCode is
            // called directly.
            result = 31 * result + effectState.hashCode();

            return result;
        }

        @Override
        public String toString() {
            return "Mask(" +
                    "isVisible=" + visible + ", " +
                    "isEnabled=" + enabled + ", " +
                    "isInitialized=" + initialized + ", " +
                    "effectState=" + effectState +
                    ")";
        }
    }

    /**
     * Uses the same field order and equality rules as Mask, holding a VmojiState in place of an
     * effect state.
     */
    final class VmojiStatus {

        public final boolean visible;
        public final boolean enabled;
        public final boolean initialized;
        public final VmojiState vmoji;

        public VmojiStatus(boolean visible, boolean enabled, boolean initialized, VmojiState vmoji) {
            this.visible = visible;
            this.enabled = enabled;
            this.initialized = initialized;
            this.vmoji = vmoji;
        }

        public final boolean getVisible() {
            return visible;
        }

        public final boolean getEnabled() {
            return enabled;
        }

        public final boolean getInitialized() {
            return initialized;
        }

        public final VmojiState getVmoji() {
            return vmoji;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof VmojiStatus)) return false;

            VmojiStatus that = (VmojiStatus) other;

            if (visible != that.visible) return false;
            if (enabled != that.enabled) return false;
            if (initialized != that.initialized) return false;
            // Delegates to VmojiState.equals through the null-safe helper, so equal but distinct
            // state objects still make the holders equal.
            if (!Intrinsics.areEqual(vmoji, that.vmoji)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = visible ? 1 : 0;

            result = 31 * result + (enabled ? 1 : 0);
            result = 31 * result + (initialized ? 1 : 0);
            // vmoji must be non-null at hashing time, because hashCode calls vmoji.hashCode()
            // directly.
            result = 31 * result + vmoji.hashCode();

            return result;
        }

        @Override
        public String toString() {
            return "VmojiStatus(" +
                    "isVisible=" + visible + ", " +
                    "isEnabled=" + enabled + ", " +
                    "isInitialized=" + initialized + ", " +
                    "vmoji=" + vmoji +
                    ")";
        }
    }

    /**
     * Same layout as Mask but typed to the background effect state. Since equals checks instanceof
     * VirtualBackground, a mask holder and a background holder never compare equal.
     */
    final class VirtualBackground {

        public final boolean visible;
        public final boolean enabled;
        public final boolean initialized;
        public final CallEffectState.BackgroundState effectState;

        public VirtualBackground(boolean visible, boolean enabled, boolean initialized,
                                 CallEffectState.BackgroundState effectState) {
            this.visible = visible;
            this.enabled = enabled;
            this.initialized = initialized;
            this.effectState = effectState;
        }

        public final boolean getVisible() {
            return visible;
        }

        public final boolean getEnabled() {
            return enabled;
        }

        public final boolean getInitialized() {
            return initialized;
        }

        public final CallEffectState.BackgroundState getEffectState() {
            return effectState;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof VirtualBackground)) return false;

            VirtualBackground that = (VirtualBackground) other;

            if (visible != that.visible) return false;
            if (enabled != that.enabled) return false;
            if (initialized != that.initialized) return false;
            // Value equality through BackgroundState.equals, which is null-safe for the pair.
            if (!Intrinsics.areEqual(effectState, that.effectState)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = visible ? 1 : 0;

            result = 31 * result + (enabled ? 1 : 0);
            result = 31 * result + (initialized ? 1 : 0);
            // Requires a non-null effectState for hashing, as in the other effect holders.
            result = 31 * result + effectState.hashCode();

            return result;
        }

        @Override
        public String toString() {
            return "VirtualBackground(" +
                    "isVisible=" + visible + ", " +
                    "isEnabled=" + enabled + ", " +
                    "isInitialized=" + initialized + ", " +
                    "effectState=" + effectState +
                    ")";
        }
    }

    /**
     * Holds only visibility and initialization, with no enabled flag, unlike the effect holders
     * above.
     */
    final class BeautyFilter {

        public final boolean visible;
        public final boolean initialized;

        public BeautyFilter(boolean visible, boolean initialized) {
            this.visible = visible;
            this.initialized = initialized;
        }

        public final boolean getVisible() {
            return visible;
        }

        public final boolean getInitialized() {
            return initialized;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof BeautyFilter)) return false;

            BeautyFilter that = (BeautyFilter) other;

            if (visible != that.visible) return false;
            if (initialized != that.initialized) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // As with MediaRequestAttention, the four combinations of the two flags hash to 0, 1,
            // 31 and 32 and never collide.
            int result = visible ? 1 : 0;

            result = 31 * result + (initialized ? 1 : 0);

            return result;
        }

        @Override
        public String toString() {
            return "BeautyFilter(" +
                    "isVisible=" + visible + ", " +
                    "isInitialized=" + initialized +
                    ")";
        }
    }

    /**
     * Describes live-stream support, progress and permissions. startTimeMs is a boxed Long, so it
     * may be null, and both equals and hashCode handle that case.
     */
    final class StreamStatus {

        public final boolean supported;
        public final boolean started;
        public final boolean canStart;
        public final boolean canStop;
        public final boolean canManage;
        /**
         * Null is an accepted value here, unlike the object fields of most other holders, because
         * hashCode maps it to 0 instead of dereferencing it.
         */
        public final Long startTimeMs;

        public StreamStatus(boolean supported, boolean started, boolean canStart, boolean canStop,
                            boolean canManage, Long startTimeMs) {
            this.supported = supported;
            this.started = started;
            this.canStart = canStart;
            this.canStop = canStop;
            this.canManage = canManage;
            this.startTimeMs = startTimeMs;
        }

        public final boolean getSupported() {
            return supported;
        }

        public final boolean getStarted() {
            return started;
        }

        public final boolean getCanStart() {
            return canStart;
        }

        public final boolean getCanManage() {
            return canManage;
        }

        public final Long getStartTimeMs() {
            return startTimeMs;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof StreamStatus)) return false;

            StreamStatus that = (StreamStatus) other;

            if (supported != that.supported) return false;
            if (started != that.started) return false;
            if (canStart != that.canStart) return false;
            if (canStop != that.canStop) return false;
            if (canManage != that.canManage) return false;
            // Compares the boxed Longs by value through Long.equals, so two separately boxed equal
            // timestamps match, and two nulls match too.
            if (!Intrinsics.areEqual(startTimeMs, that.startTimeMs)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // With every flag false and startTimeMs null the hash is 0. Setting only
            // supported=true gives 1, multiplied by 31 five times, so 31^5 = 28629151.
            int result = supported ? 1 : 0;

            result = 31 * result + (started ? 1 : 0);
            result = 31 * result + (canStart ? 1 : 0);
            result = 31 * result + (canStop ? 1 : 0);
            result = 31 * result + (canManage ? 1 : 0);
            // Long.hashCode XORs the high and low 32 bits, so a startTimeMs of 5 contributes 5. A
            // null contributes 0, the same as a zero timestamp, but the two collide only in the
            // hash because equals still tells them apart.
            result = 31 * result + (startTimeMs == null ? 0 : startTimeMs.hashCode());

            return result;
        }

        @Override
        public String toString() {
            return "StreamStatus(" +
                    "isSupported=" + supported + ", " +
                    "isStarted=" + started + ", " +
                    "canStart=" + canStart + ", " +
                    "canStop=" + canStop + ", " +
                    "canManage=" + canManage + ", " +
                    "startTimeMs=" + startTimeMs +
                    ")";
        }
    }

    /**
     * Same first flags as StreamStatus but with no canStop flag and no start time. It is a
     * separate type, so the two never compare equal.
     */
    final class RecordStatus {

        public final boolean supported;
        public final boolean started;
        public final boolean canStart;
        public final boolean canManage;

        public RecordStatus(boolean supported, boolean started, boolean canStart, boolean canManage) {
            this.supported = supported;
            this.started = started;
            this.canStart = canStart;
            this.canManage = canManage;
        }

        public final boolean getSupported() {
            return supported;
        }

        public final boolean getStarted() {
            return started;
        }

        public final boolean getCanStart() {
            return canStart;
        }

        public final boolean getCanManage() {
            return canManage;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof RecordStatus)) return false;

            RecordStatus that = (RecordStatus) other;

            if (supported != that.supported) return false;
            if (started != that.started) return false;
            if (canStart != that.canStart) return false;
            if (canManage != that.canManage) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Worked example: supported=true, started=false, canStart=true, canManage=true gives
            // 1, then 31, then 31*31+1 = 962, then 31*962+1 = 29823.
            int result = supported ? 1 : 0;

            result = 31 * result + (started ? 1 : 0);
            result = 31 * result + (canStart ? 1 : 0);
            result = 31 * result + (canManage ? 1 : 0);

            return result;
        }

        @Override
        public String toString() {
            return "RecordStatus(" +
                    "isSupported=" + supported + ", " +
                    "isStarted=" + started + ", " +
                    "canStart=" + canStart + ", " +
                    "canManage=" + canManage +
                    ")";
        }
    }

    /**
     * Wraps a single send type, so both equality and the hash reduce to that one value.
     */
    final class LogsSending {

        public final AppLogsSending.SendType type;

        public LogsSending(AppLogsSending.SendType type) {
            this.type = type;
        }

        public final AppLogsSending.SendType getType() {
            return type;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof LogsSending)) return false;

            LogsSending that = (LogsSending) other;

            // Identity comparison: only the same SendType object or constant makes two holders
            // equal.
            if (type != that.type) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Returns the type's own hash, so type must be non-null for hashing. Equal holders
            // share the same type object and therefore the same hash.
            return type.hashCode();
        }

        @Override
        public String toString() {
            return "LogsSending(type=" + type + ")";
        }
    }

    /**
     * A single-flag holder. Its hash is always 1 or 0, matching the flag.
     */
    final class ParticipantPermissions {

        public final boolean visible;

        public ParticipantPermissions(boolean visible) {
            this.visible = visible;
        }

        public final boolean getVisible() {
            return visible;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof ParticipantPermissions)) return false;

            ParticipantPermissions that = (ParticipantPermissions) other;

            if (visible != that.visible) return false;

            return true;
        }

        @Override
        public int hashCode() {
            return visible ? 1 : 0;
        }

        @Override
        public String toString() {
            return "ParticipantPermissions(isVisible=" + visible + ")";
        }
    }

    /**
     * Structurally identical to ParticipantPermissions, but equals checks instanceof ShareLink, so
     * instances of the two types never compare equal.
     */
    final class ShareLink {

        public final boolean visible;

        public ShareLink(boolean visible) {
            this.visible = visible;
        }

        public final boolean getVisible() {
            return visible;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof ShareLink)) return false;

            ShareLink that = (ShareLink) other;

            if (visible != that.visible) return false;

            return true;
        }

        @Override
        public int hashCode() {
            return visible ? 1 : 0;
        }

        @Override
        public String toString() {
            return "ShareLink(isVisible=" + visible + ")";
        }
    }

    /**
     * Covers three options (configure, join and assistance request), each with its own visibility,
     * plus an enabled flag for join and an integer title for configure.
     */
    final class SessionRooms {

        public final boolean configureOptionVisible;
        /**
         * Stored as a plain int and compared with !=, so only the numeric value matters for
         * equality.
         */
        public final int configureOptionTitle;
        public final boolean joinOptionVisible;
        public final boolean joinOptionEnabled;
        public final boolean assistanceRequestOptionVisible;

        public SessionRooms(boolean configureOptionVisible, int configureOptionTitle,
                            boolean joinOptionVisible, boolean joinOptionEnabled,
                            boolean assistanceRequestOptionVisible) {
            this.configureOptionVisible = configureOptionVisible;
            this.configureOptionTitle = configureOptionTitle;
            this.joinOptionVisible = joinOptionVisible;
            this.joinOptionEnabled = joinOptionEnabled;
            this.assistanceRequestOptionVisible = assistanceRequestOptionVisible;
        }

        public final boolean getConfigureOptionVisible() {
            return configureOptionVisible;
        }

        public final int getConfigureOptionTitle() {
            return configureOptionTitle;
        }

        public final boolean getJoinOptionVisible() {
            return joinOptionVisible;
        }

        public final boolean getJoinOptionEnabled() {
            return joinOptionEnabled;
        }

        public final boolean getAssistanceRequestOptionVisible() {
            return assistanceRequestOptionVisible;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof SessionRooms)) return false;

            SessionRooms that = (SessionRooms) other;

            if (configureOptionVisible != that.configureOptionVisible) return false;
            if (configureOptionTitle != that.configureOptionTitle) return false;
            if (joinOptionVisible != that.joinOptionVisible) return false;
            if (joinOptionEnabled != that.joinOptionEnabled) return false;
            if (assistanceRequestOptionVisible != that.assistanceRequestOptionVisible) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = configureOptionVisible ? 1 : 0;

            // Integer.hashCode returns the value unchanged. With configureOptionVisible=false and
            // a title of 3, the running hash is 31*0+3 = 3 before the three remaining flags are
            // folded in.
            result = 31 * result + Integer.hashCode(configureOptionTitle);
            result = 31 * result + (joinOptionVisible ? 1 : 0);
            result = 31 * result + (joinOptionEnabled ? 1 : 0);
            result = 31 * result + (assistanceRequestOptionVisible ? 1 : 0);

            return result;
        }

        @Override
        public String toString() {
            return "SessionRooms(" +
                    "isConfigureOptionVisible=" + configureOptionVisible + ", " +
                    "configureOptionTitle=" + configureOptionTitle + ", " +
                    "isJoinOptionVisible=" + joinOptionVisible + ", " +
                    "isJoinOptionEnabled=" + joinOptionEnabled + ", " +
                    "isAssistanceRequestOptionVisible=" + assistanceRequestOptionVisible +
                    ")";
        }
    }

    /**
     * Two-flag holder for visibility and enabled state. The constructor does not require visible
     * to be true for enabled to be true.
     */
    final class GesturesFeedback {

        public final boolean visible;
        public final boolean enabled;

        public GesturesFeedback(boolean visible, boolean enabled) {
            this.visible = visible;
            this.enabled = enabled;
        }

        public final boolean getVisible() {
            return visible;
        }

        public final boolean getEnabled() {
            return enabled;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof GesturesFeedback)) return false;

            GesturesFeedback that = (GesturesFeedback) other;

            if (visible != that.visible) return false;
            if (enabled != that.enabled) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = visible ? 1 : 0;

            result = 31 * result + (enabled ? 1 : 0);

            return result;
        }

        @Override
        public String toString() {
            return "GesturesFeedback(" +
                    "isVisible=" + visible + ", " +
                    "isEnabled=" + enabled +
                    ")";
        }
    }

    /**
     * Tracks visibility, whether recording has started and whether it may be stopped. Unlike
     * RecordStatus, it has no canStart or canManage flag.
     */
    final class AsrRecord {

        public final boolean visible;
        public final boolean started;
        public final boolean canStop;

        public AsrRecord(boolean visible, boolean started, boolean canStop) {
            this.visible = visible;
            this.started = started;
            this.canStop = canStop;
        }

        public final boolean getVisible() {
            return visible;
        }

        public final boolean getStarted() {
            return started;
        }

        public final boolean getCanStop() {
            return canStop;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof AsrRecord)) return false;

            AsrRecord that = (AsrRecord) other;

            if (visible != that.visible) return false;
            if (started != that.started) return false;
            if (canStop != that.canStop) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Worked example with all three flags true: 1, then 31*1+1 = 32, then 31*32+1 = 993.
            int result = visible ? 1 : 0;

            result = 31 * result + (started ? 1 : 0);
            result = 31 * result + (canStop ? 1 : 0);

            return result;
        }

        @Override
        public String toString() {
            return "AsrRecord(" +
                    "isVisible=" + visible + ", " +
                    "isStarted=" + started + ", " +
                    "canStop=" + canStop +
                    ")";
        }
    }

    /**
     * Two-flag holder. Equality and the hash depend only on visible and enabled, in that order.
     */
    final class FrontCameraMirroring {

        public final boolean visible;
        public final boolean enabled;

        public FrontCameraMirroring(boolean visible, boolean enabled) {
            this.visible = visible;
            this.enabled = enabled;
        }

        public final boolean getVisible() {
            return visible;
        }

        public final boolean getEnabled() {
            return enabled;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof FrontCameraMirroring)) return false;

            FrontCameraMirroring that = (FrontCameraMirroring) other;

            if (visible != that.visible) return false;
            if (enabled != that.enabled) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = visible ? 1 : 0;

            result = 31 * result + (enabled ? 1 : 0);

            return result;
        }

        @Override
        public String toString() {
            return "FrontCameraMirroring(" +
                    "isVisible=" + visible + ", " +
                    "isEnabled=" + enabled +
                    ")";
        }
    }

    /**
     * A single-flag holder with the same hashing as ShareLink, 1 or 0, but a distinct type for
     * equals.
     */
    final class CallEffectsPlaceholder {

        public final boolean visible;

        public CallEffectsPlaceholder(boolean visible) {
            this.visible = visible;
        }

        public final boolean getVisible() {
            return visible;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof CallEffectsPlaceholder)) return false;

            CallEffectsPlaceholder that = (CallEffectsPlaceholder) other;

            if (visible != that.visible) return false;

            return true;
        }

        @Override
        public int hashCode() {
            return visible ? 1 : 0;
        }

        @Override
        public String toString() {
            return "CallEffectsPlaceholder(isVisible=" + visible + ")";
        }
    }

    /**
     * Two-flag holder with the same rules as FrontCameraMirroring. It is still never equal to one,
     * because equals checks the exact type.
     */
    final class WatchTogether {

        public final boolean visible;
        public final boolean enabled;

        public WatchTogether(boolean visible, boolean enabled) {
            this.visible = visible;
            this.enabled = enabled;
        }

        public final boolean getVisible() {
            return visible;
        }

        public final boolean getEnabled() {
            return enabled;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof WatchTogether)) return false;

            WatchTogether that = (WatchTogether) other;

            if (visible != that.visible) return false;
            if (enabled != that.enabled) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = visible ? 1 : 0;

            result = 31 * result + (enabled ? 1 : 0);

            return result;
        }

        @Override
        public String toString() {
            return "WatchTogether(" +
                    "isVisible=" + visible + ", " +
                    "isEnabled=" + enabled +
                    ")";
        }
    }

    /**
     * Has no visibility flag, unlike most holders. started comes first, so (started=true,
     * available=false) hashes to 31 while the reverse hashes to 1.
     */
    final class ScreenCaptureStatus {

        public final boolean started;
        public final boolean available;

        public ScreenCaptureStatus(boolean started, boolean available) {
            this.started = started;
            this.available = available;
        }

        public final boolean getStarted() {
            return started;
        }

        public final boolean getAvailable() {
            return available;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof ScreenCaptureStatus)) return false;

            ScreenCaptureStatus that = (ScreenCaptureStatus) other;

            if (started != that.started) return false;
            if (available != that.available) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = started ? 1 : 0;

            result = 31 * result + (available ? 1 : 0);

            return result;
        }

        @Override
        public String toString() {
            return "ScreenCaptureStatus(" +
                    "isStarted=" + started + ", " +
                    "isAvailable=" + available +
                    ")";
        }
    }

    /**
     * Combines a visibility flag with two strings, a title and an icon URL, which are compared by
     * content.
     */
    final class HolidayInteraction {

        public final boolean visible;
        public final String title;
        public final String iconUrl;

        public HolidayInteraction(boolean visible, String title, String iconUrl) {
            this.visible = visible;
            this.title = title;
            this.iconUrl = iconUrl;
        }

        public final boolean getVisible() {
            return visible;
        }

        public final String getTitle() {
            return title;
        }

        public final String getIconUrl() {
            return iconUrl;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof HolidayInteraction)) return false;

            HolidayInteraction that = (HolidayInteraction) other;

            if (visible != that.visible) return false;
            // String.equals through the null-safe helper, so titles with the same characters match
            // even when they are different String objects.
            if (!Intrinsics.areEqual(title, that.title)) return false;
            if (!Intrinsics.areEqual(iconUrl, that.iconUrl)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = visible ? 1 : 0;

            // Both title and iconUrl are dereferenced here, so each must be non-null when the
            // holder is hashed.
            result = 31 * result + title.hashCode();
            result = 31 * result + iconUrl.hashCode();

            return result;
        }

        @Override
        public String toString() {
            // The strings are printed without quotes, so any commas inside the title show up
            // unmarked among the field separators.
            return "HolidayInteraction(" +
                    "isVisible=" + visible + ", " +
                    "title=" + title + ", " +
                    "iconUrl=" + iconUrl +
                    ")";
        }
    }
}
