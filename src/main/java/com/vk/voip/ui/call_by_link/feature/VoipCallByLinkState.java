/*
 * Models a call-by-link screen's state as immutable values: the Loading or Ended singletons, or a
 * Content value that holds ten setting fields. Content holds a dialog state, a list of groups, a
 * call-as choice, three boolean toggles, microphone and video choices, a media-setting dialog
 * state and a watch-together setting, each as its own nested type. All fields are final, so a
 * change means building a new Content through copy or copy$default. Every data-carrying type
 * defines equals and hashCode over its fields, so two states with the same field values compare
 * equal.
 */
package com.vk.voip.ui.call_by_link.feature;

import java.util.List;

import com.vk.dto.group.Group;
import kotlin.jvm.internal.Intrinsics;
import xsna.State;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Root of the state hierarchy; its only shown subclasses are Loading, Ended and Content, and each
 * of them reaches the no-argument constructor through the marker constructor at the end.
 */
public abstract class VoipCallByLinkState implements State {

    /**
     * Carries no data; equals is not overridden, so equality is by identity and callers should
     * compare against INSTANCE.
     */
    public static final class Loading extends VoipCallByLinkState {
        /**
         * The constructor stays public, so a second Loading built with new would not equal
         * INSTANCE under the inherited identity equals.
         */
        public static final Loading INSTANCE = new Loading();

        public Loading() {
            super(null);
        }
    }

    /**
     * Data-free like Loading, with the same identity-based equality, so INSTANCE is the value to
     * share and compare.
     */
    public static final class Ended extends VoipCallByLinkState {
        public static final Ended INSTANCE = new Ended();

        public Ended() {
            super(null);
        }
    }

    /**
     * The only state that carries data; every field is final and is set once in the constructor,
     * so updates always produce a new Content.
     */
    public static final class Content extends VoipCallByLinkState {
        /**
         * Either DialogLoading or DialogError among the subclasses shown.
         */
        public final DialogState dialogState;
        public final List<Group> groups;
        /**
         * Either DefaultCallAs or a GroupCallAs wrapping one Group.
         */
        public final CallAsOption callAs;
        public final WaitingHallSettings waitingHallSettings;
        public final AnonymousJoinSettings anonymousJoinSettings;
        public final FeedbackSettings feedbackSettings;
        /**
         * One of three singletons: enabled, disabled on join or disabled permanently; video uses
         * the same three-way split.
         */
        public final MicrophoneSettingOption mediaMicrophonesSettings;
        public final VideoSettingOption mediaVideoSettings;
        /**
         * Hidden, or Visible with the setting and option being shown.
         */
        public final MediaSettingDialogState mediaSettingDialogState;
        public final WatchTogetherSetting watchTogetherSetting;

        /**
         * Two shown forms: the DefaultCallAs singleton, or GroupCallAs carrying a Group.
         */
        public static abstract class CallAsOption {
            /**
             * Holds no data and keeps identity equality, so checks should use INSTANCE or
             * instanceof.
             */
            public static final class DefaultCallAs extends CallAsOption {

                public static final DefaultCallAs INSTANCE = new DefaultCallAs();

                public DefaultCallAs() {
                    super(null);
                }
            }

            /**
             * The only CallAsOption with data; two instances are equal when their groups are
             * equal.
             */
            public static final class GroupCallAs extends CallAsOption {
                public final Group group;

                public GroupCallAs(Group group) {
                    super(null);
                    this.group = group;
                }

                public final Group getGroup() {
                    return group;
                }

                @Override
                public boolean equals(Object o) {
                    if (this == o) {
                        return true;
                    }
                    if (!(o instanceof GroupCallAs)) {
                        return false;
                    }
                    GroupCallAs other = (GroupCallAs) o;
                    // Intrinsics.areEqual treats two nulls as equal and otherwise calls
                    // group.equals, so a null group does not throw here.
                    return Intrinsics.areEqual(group, other.group);
                }

                @Override
                public int hashCode() {
                    // Unlike equals, this dereferences group directly, so hashing a GroupCallAs
                    // built with a null group throws NullPointerException.
                    return group.hashCode();
                }

                @Override
                public String toString() {
                    // The label printed is "Group", not the class name, which matters to anyone
                    // matching on this text in logs.
                    return "Group(group=" + group + ")";
                }
            }

            /**
             * Protected in practice only by being abstract; subclasses chain here through the
             * marker constructor below.
             */
            public CallAsOption() {}

            /**
             * The marker argument is ignored; passing null just selects this overload, which then
             * runs the no-argument constructor.
             */
            public /* synthetic */ CallAsOption(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }

        /**
         * One boolean wrapped in its own type so Content cannot mix it up with the other boolean
         * toggles.
         */
        public static final class WaitingHallSettings {
            public final boolean isEnabled;

            public WaitingHallSettings(boolean isEnabled) {
                this.isEnabled = isEnabled;
            }

            public final boolean isEnabled() {
                return isEnabled;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof WaitingHallSettings)) {
                    return false;
                }
                WaitingHallSettings other = (WaitingHallSettings) o;
                return isEnabled == other.isEnabled;
            }

            @Override
            public int hashCode() {
                // Maps true to 1 and false to 0, consistent with equals comparing only isEnabled.
                return isEnabled ? 1 : 0;
            }

            @Override
            public String toString() {
                return "WaitingHallSettings(isEnabled=" + isEnabled + ")";
            }
        }

        /**
         * Same shape and equality rules as WaitingHallSettings, kept as a separate type so the two
         * toggles cannot be swapped by accident.
         */
        public static final class AnonymousJoinSettings {
            public final boolean isEnabled;

            public AnonymousJoinSettings(boolean isEnabled) {
                this.isEnabled = isEnabled;
            }

            public final boolean isEnabled() {
                return isEnabled;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof AnonymousJoinSettings)) {
                    return false;
                }
                AnonymousJoinSettings other = (AnonymousJoinSettings) o;
                return isEnabled == other.isEnabled;
            }

            @Override
            public int hashCode() {
                // Same 1 or 0 hash as the other single-boolean settings; equal values of different
                // setting types can share a hash but never compare equal, since equals checks the
                // exact type first.
                return isEnabled ? 1 : 0;
            }

            @Override
            public String toString() {
                return "AnonymousJoinSettings(isEnabled=" + isEnabled + ")";
            }
        }

        /**
         * A third single-boolean toggle with the same value semantics as the two above.
         */
        public static final class FeedbackSettings {
            public final boolean isEnabled;

            public FeedbackSettings(boolean isEnabled) {
                this.isEnabled = isEnabled;
            }

            public final boolean isEnabled() {
                return isEnabled;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof FeedbackSettings)) {
                    return false;
                }
                FeedbackSettings other = (FeedbackSettings) o;
                return isEnabled == other.isEnabled;
            }

            @Override
            public int hashCode() {
                return isEnabled ? 1 : 0;
            }

            @Override
            public String toString() {
                return "FeedbackSettings(isEnabled=" + isEnabled + ")";
            }
        }

        /**
         * Three singleton choices with identity equality; Content.equals and hashCode therefore
         * depend on the INSTANCE objects being reused.
         */
        public static abstract class MicrophoneSettingOption {
            public static final class MicrophoneEnabled extends MicrophoneSettingOption {
                public static final MicrophoneEnabled INSTANCE = new MicrophoneEnabled();

                public MicrophoneEnabled() {
                    super(null);
                }
            }

            public static final class MicrophoneDisabledOnJoin extends MicrophoneSettingOption {
                public static final MicrophoneDisabledOnJoin INSTANCE = new MicrophoneDisabledOnJoin();

                public MicrophoneDisabledOnJoin() {
                    super(null);
                }
            }

            public static final class MicrophoneDisabledPermanent extends MicrophoneSettingOption {
                public static final MicrophoneDisabledPermanent INSTANCE = new MicrophoneDisabledPermanent();

                public MicrophoneDisabledPermanent() {
                    super(null);
                }
            }

            public MicrophoneSettingOption() {
            }

            /**
             * Each of the three microphone subclasses passes null here, which only picks this
             * overload over the no-argument one.
             */
            public /* synthetic */ MicrophoneSettingOption(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }

        /**
         * Mirrors MicrophoneSettingOption with three singleton video choices and the same identity
         * equality.
         */
        public static abstract class VideoSettingOption {
            public static final class VideoEnabled extends VideoSettingOption {
                public static final VideoEnabled INSTANCE = new VideoEnabled();

                public VideoEnabled() {
                    super(null);
                }
            }

            public static final class VideoDisabledOnJoin extends VideoSettingOption {
                public static final VideoDisabledOnJoin INSTANCE = new VideoDisabledOnJoin();

                public VideoDisabledOnJoin() {
                    super(null);
                }
            }

            public static final class VideoDisabledPermanent extends VideoSettingOption {
                public static final VideoDisabledPermanent INSTANCE = new VideoDisabledPermanent();

                public VideoDisabledPermanent() {
                    super(null);
                }
            }

            public VideoSettingOption() {
            }

            public /* synthetic */ VideoSettingOption(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }

        /**
         * Tracks whether the media-setting dialog is shown; Hidden carries nothing, while Visible
         * names which setting and which option it shows.
         */
        public static abstract class MediaSettingDialogState {
            public MediaSettingDialogState() {
            }

            public /* synthetic */ MediaSettingDialogState(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            /**
             * Data-free singleton with identity equality, so compare against INSTANCE.
             */
            public static final class Hidden extends MediaSettingDialogState {
                public static final Hidden INSTANCE = new Hidden();

                public Hidden() {
                    super(null);
                }
            }

            /**
             * Three values whose names line up with the three subclasses of
             * MicrophoneSettingOption and of VideoSettingOption.
             */
            public enum SelectedOption {
                ENABLED,
                DISABLED_ON_JOIN,
                DISABLED_PERMANENT;

                SelectedOption() {}

                /**
                 * Builds a fresh array in declaration order on each call, so callers may modify
                 * the result without touching the enum.
                 */
                public static final SelectedOption[] $values() {
                    return new SelectedOption[]{ENABLED, DISABLED_ON_JOIN, DISABLED_PERMANENT};
                }
            }

            /**
             * Names which of the two media settings a Visible dialog refers to.
             */
            public enum Setting {
                MICROPHONES,
                VIDEO;

                Setting() {}

                public static final Setting[] $values() {
                    return new Setting[]{MICROPHONES, VIDEO};
                }
            }

            /**
             * Equal when both enum fields match; as enums are compared with ==, each constant is
             * its own single value.
             */
            public static final class Visible extends MediaSettingDialogState {
                public final Setting setting;
                public final SelectedOption selectedOption;

                public Visible(Setting setting, SelectedOption selectedOption) {
                    super(null);
                    this.setting = setting;
                    this.selectedOption = selectedOption;
                }

                public static /* synthetic */ Visible copy$default(Visible visible, Setting setting, SelectedOption selectedOption, int i2, Object obj) {
                    // Bit 1 keeps the current setting and bit 2 keeps the current selectedOption;
                    // for example, a mask of 1 with DISABLED_PERMANENT yields a copy with the same
                    // setting and DISABLED_PERMANENT.
                    return visible.copy((i2 & 1) != 0 ? visible.setting : setting, (i2 & 2) != 0 ? visible.selectedOption : selectedOption);
                }

                public final Visible copy(Setting setting, SelectedOption selectedOption) {
                    return new Visible(setting, selectedOption);
                }

                public final SelectedOption getSelectedOption() {
                    return selectedOption;
                }

                public final Setting getSetting() {
                    return setting;
                }

                @Override
                public boolean equals(Object o) {
                    if (this == o) {
                        return true;
                    }
                    if (!(o instanceof Visible)) {
                        return false;
                    }
                    Visible other = (Visible) o;
                    if (setting != other.setting) {
                        return false;
                    }
                    return selectedOption == other.selectedOption;
                }

                @Override
                public int hashCode() {
                    // Enum hashCode is the identity hash, so this value can differ between runs
                    // and should not be stored or compared across processes.
                    return setting.hashCode() * 31 + selectedOption.hashCode();
                }

                @Override
                public String toString() {
                    return "Visible(setting=" + setting + ", selectedOption=" + selectedOption + ")";
                }
            }
        }

        /**
         * Two independent flags; equals and hashCode cover both, so all four combinations are
         * distinct values.
         */
        public static final class WatchTogetherSetting {
            public final boolean isFeatureActive;
            public final boolean isEnabled;

            public WatchTogetherSetting(boolean isFeatureActive, boolean isEnabled) {
                this.isFeatureActive = isFeatureActive;
                this.isEnabled = isEnabled;
            }

            public static /* synthetic */ WatchTogetherSetting copy$default(WatchTogetherSetting watchTogetherSetting, boolean z11, boolean z12, int i2, Object obj) {
                // As with the other copy helpers, each set bit keeps a current field: for example,
                // a mask of 1 with false and true keeps isFeatureActive and sets isEnabled to
                // true.
                if ((i2 & 1) != 0) {
                    z11 = watchTogetherSetting.isFeatureActive;
                }
                if ((i2 & 2) != 0) {
                    z12 = watchTogetherSetting.isEnabled;
                }
                return watchTogetherSetting.copy(z11, z12);
            }

            public final WatchTogetherSetting copy(boolean z11, boolean z12) {
                return new WatchTogetherSetting(z11, z12);
            }

            public final boolean isEnabled() {
                return isEnabled;
            }

            public final boolean isFeatureActive() {
                return isFeatureActive;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof WatchTogetherSetting)) {
                    return false;
                }
                WatchTogetherSetting other = (WatchTogetherSetting) o;
                if (isFeatureActive != other.isFeatureActive) {
                    return false;
                }
                return isEnabled == other.isEnabled;
            }

            @Override
            public int hashCode() {
                // The four combinations hash to distinct values: false,false gives 0, false,true
                // gives 1, true,false gives 31 and true,true gives 32.
                return (isFeatureActive ? 1 : 0) * 31 + (isEnabled ? 1 : 0);
            }

            @Override
            public String toString() {
                return "WatchTogetherSetting(isFeatureActive=" + isFeatureActive + ", isEnabled=" + isEnabled + ")";
            }
        }

        /**
         * Two shown singleton forms, DialogLoading and DialogError, both compared by identity.
         */
        public static abstract class DialogState {
            public static final class DialogLoading extends DialogState {
                public static final DialogLoading INSTANCE = new DialogLoading();

                public DialogLoading() {
                    super(null);
                }
            }

            public static final class DialogError extends DialogState {
                public static final DialogError INSTANCE = new DialogError();

                public DialogError() {
                    super(null);
                }
            }

            public DialogState() {}

            public /* synthetic */ DialogState(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }

        /**
         * Stores each argument as given with no null checks or copying, so the groups field refers
         * to the very list passed in.
         */
        public Content(DialogState dialogState, List<Group> list, CallAsOption callAsOption, WaitingHallSettings waitingHallSettings, AnonymousJoinSettings anonymousJoinSettings, FeedbackSettings feedbackSettings, MicrophoneSettingOption microphoneSettingOption, VideoSettingOption videoSettingOption, MediaSettingDialogState mediaSettingDialogState, WatchTogetherSetting watchTogetherSetting) {
            super(null);
            this.dialogState = dialogState;
            this.groups = list;
            this.callAs = callAsOption;
            this.waitingHallSettings = waitingHallSettings;
            this.anonymousJoinSettings = anonymousJoinSettings;
            this.feedbackSettings = feedbackSettings;
            this.mediaMicrophonesSettings = microphoneSettingOption;
            this.mediaVideoSettings = videoSettingOption;
            this.mediaSettingDialogState = mediaSettingDialogState;
            this.watchTogetherSetting = watchTogetherSetting;
        }

        // Each set bit of i2 keeps the current value of the matching field instead of the argument.
        public static /* synthetic */ Content copy$default(Content content, DialogState dialogState, List list, CallAsOption callAsOption, WaitingHallSettings waitingHallSettings, AnonymousJoinSettings anonymousJoinSettings, FeedbackSettings feedbackSettings, MicrophoneSettingOption microphoneSettingOption, VideoSettingOption videoSettingOption, MediaSettingDialogState mediaSettingDialogState, WatchTogetherSetting watchTogetherSetting, int i2, Object obj) {
            // Bits follow constructor parameter order, from 1 for dialogState up to 512 for
            // watchTogetherSetting; to change only mediaSettingDialogState, pass mask 1023 minus
            // 256, which is 767, and every other argument is ignored.
            if ((i2 & 1) != 0) {
                dialogState = content.dialogState;
            }
            if ((i2 & 2) != 0) {
                list = content.groups;
            }
            if ((i2 & 4) != 0) {
                callAsOption = content.callAs;
            }
            if ((i2 & 8) != 0) {
                waitingHallSettings = content.waitingHallSettings;
            }
            if ((i2 & 16) != 0) {
                anonymousJoinSettings = content.anonymousJoinSettings;
            }
            if ((i2 & 32) != 0) {
                feedbackSettings = content.feedbackSettings;
            }
            if ((i2 & 64) != 0) {
                microphoneSettingOption = content.mediaMicrophonesSettings;
            }
            if ((i2 & 128) != 0) {
                videoSettingOption = content.mediaVideoSettings;
            }
            if ((i2 & 256) != 0) {
                mediaSettingDialogState = content.mediaSettingDialogState;
            }
            if ((i2 & 512) != 0) {
                watchTogetherSetting = content.watchTogetherSetting;
            }
            // Delegates to copy after the mask has filled in kept fields, so copy never sees the
            // mask.
            return content.copy(dialogState, list, callAsOption, waitingHallSettings, anonymousJoinSettings, feedbackSettings, microphoneSettingOption, videoSettingOption, mediaSettingDialogState, watchTogetherSetting);
        }

        /**
         * Builds a new Content from exactly the ten arguments; unlike copy$default, it keeps
         * nothing from this instance.
         */
        public final Content copy(DialogState dialogState, List<Group> list, CallAsOption callAsOption, WaitingHallSettings waitingHallSettings, AnonymousJoinSettings anonymousJoinSettings, FeedbackSettings feedbackSettings, MicrophoneSettingOption microphoneSettingOption, VideoSettingOption videoSettingOption, MediaSettingDialogState mediaSettingDialogState, WatchTogetherSetting watchTogetherSetting) {
            return new Content(dialogState, list, callAsOption, waitingHallSettings, anonymousJoinSettings, feedbackSettings, microphoneSettingOption, videoSettingOption, mediaSettingDialogState, watchTogetherSetting);
        }

        public final AnonymousJoinSettings getAnonymousJoinSettings() {
            return this.anonymousJoinSettings;
        }

        public final CallAsOption getCallAs() {
            return this.callAs;
        }

        public final DialogState getDialogState() {
            return this.dialogState;
        }

        public final FeedbackSettings getFeedbackSettings() {
            return this.feedbackSettings;
        }

        /**
         * Returns the stored list itself, the same reference the constructor received.
         */
        public final List<Group> getGroups() {
            return this.groups;
        }

        public final MicrophoneSettingOption getMediaMicrophonesSettings() {
            return this.mediaMicrophonesSettings;
        }

        public final MediaSettingDialogState getMediaSettingDialogState() {
            return this.mediaSettingDialogState;
        }

        public final VideoSettingOption getMediaVideoSettings() {
            return this.mediaVideoSettings;
        }

        public final WaitingHallSettings getWaitingHallSettings() {
            return this.waitingHallSettings;
        }

        public final WatchTogetherSetting getWatchTogetherSetting() {
            return this.watchTogetherSetting;
        }

        /**
         * Compares fields in constructor order and stops at the first mismatch, so equality needs
         * all ten fields to match.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Content)) {
                return false;
            }
            Content content = (Content) o;
            // Intrinsics.areEqual lets null fields compare equal to null without throwing.
            if (!Intrinsics.areEqual(dialogState, content.dialogState)) {
                return false;
            }
            // List equality compares elements pairwise in order, so the same groups in another
            // order make the states unequal.
            if (!Intrinsics.areEqual(groups, content.groups)) {
                return false;
            }
            if (!Intrinsics.areEqual(callAs, content.callAs)) {
                return false;
            }
            if (!Intrinsics.areEqual(waitingHallSettings, content.waitingHallSettings)) {
                return false;
            }
            if (!Intrinsics.areEqual(anonymousJoinSettings, content.anonymousJoinSettings)) {
                return false;
            }
            if (!Intrinsics.areEqual(feedbackSettings, content.feedbackSettings)) {
                return false;
            }
            // The media options are singletons without an equals override, so this match holds
            // only when both states hold the same INSTANCE.
            if (!Intrinsics.areEqual(mediaMicrophonesSettings, content.mediaMicrophonesSettings)) {
                return false;
            }
            if (!Intrinsics.areEqual(mediaVideoSettings, content.mediaVideoSettings)) {
                return false;
            }
            if (!Intrinsics.areEqual(mediaSettingDialogState, content.mediaSettingDialogState)) {
                return false;
            }
            if (!Intrinsics.areEqual(watchTogetherSetting, content.watchTogetherSetting)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Folds the ten field hashes with the usual multiply-by-31 step in field order; every
            // field is dereferenced here, so each must be non-null even though equals tolerates
            // nulls.
            return ((((((((dialogState.hashCode() * 31 + groups.hashCode()) * 31 + callAs.hashCode()) * 31 + waitingHallSettings.hashCode()) * 31
                    + anonymousJoinSettings.hashCode()) * 31 + feedbackSettings.hashCode()) * 31 + mediaMicrophonesSettings.hashCode()) * 31 + mediaVideoSettings.hashCode()) * 31 + mediaSettingDialogState.hashCode())
                    * 31 + watchTogetherSetting.hashCode();
        }

        @Override
        public String toString() {
            // Prints every field in constructor order, using each nested type's own toString; the
            // singleton options have no override and print their default object text.
            return "Content(dialogState=" + dialogState + ", groups=" + groups + ", callAs=" + callAs + ", waitingHallSettings=" + waitingHallSettings
                    + ", anonymousJoinSettings=" + anonymousJoinSettings + ", feedbackSettings=" + feedbackSettings + ", mediaMicrophonesSettings=" + mediaMicrophonesSettings
                    + ", mediaVideoSettings=" + mediaVideoSettings + ", mediaSettingDialogState=" + mediaSettingDialogState + ", watchTogetherSetting=" + watchTogetherSetting
                    + ")";
        }
    }

    /**
     * Runs for every subclass through the marker constructor below.
     */
    public VoipCallByLinkState() {
    }

    /**
     * Each subclass calls super(null) to reach this overload; the marker is ignored and the
     * no-argument constructor runs.
     */
    public /* synthetic */ VoipCallByLinkState(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }
}
