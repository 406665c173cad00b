/*
 * Models the rows of a call list: an abstract identifiable base item with ongoing-call rows
 * (peer-to-peer and group), two header rows that carry a count, and a "show all" row. Each
 * concrete row is a value object: equals compares every field, hashCode folds the same fields
 * together with the usual multiply-by-31 scheme, and toString prints them, so two rows built from
 * equal data compare equal. Call rows take their item id from the hash of the payload id alone, so
 * a call row keeps the same id while its title, image or state change. The other rows fall back to
 * the interface's default id.
 */
package com.vk.voip.ui.call_list.ongoing.ui.items;

import com.vk.api.generated.users.dto.UsersOnlineInfoDto;
import com.vk.im.engine.models.ImageList;
import com.vk.im.ui.views.avatars.placeholder.AvatarPlaceholderSource;

import java.util.List;

import payload.CallPayload;
import kotlin.jvm.internal.DefaultConstructorMarker;
import xsna.IdentifiableItem;
import kotlin.jvm.internal.Intrinsics;

/**
 * Root of every row type in the list; it only supplies the item id, and each subclass adds its own
 * fields and value semantics.
 */
public abstract class OngoingCallViewItem implements IdentifiableItem {
    public OngoingCallViewItem() {
    }

    /**
     * The marker argument is ignored; this only delegates to the no-arg constructor, which lets
     * subclasses call super(null).
     */
    public OngoingCallViewItem(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    @Override // xsna.IdentifiableItem
    public Number getItemId() {
        // Header and show-all rows use this default; OngoingCall overrides it so all call rows
        // share one id rule.
        return IdentifiableItem.DefaultImpls.getItemId(this);
    }

    /**
     * Common contract for call rows: each concrete call exposes the same eight properties through
     * these abstract getters, and equals and hashCode in both subclasses read them through the
     * getters rather than the fields.
     */
    public abstract static class OngoingCall extends OngoingCallViewItem {

        /**
         * Distinct from OngoingCallsShowAll.BackgroundType, which has no CONTENT_COLOR value; the
         * two enums are separate types and cannot be passed for each other.
         */
        public enum BackgroundType {
            TRANSPARENT,
            CONTENT_COLOR,
            CONTENT_COLOR_WITH_ROUNDED_BOTTOM
        }

        public enum MenuButton {
            NONE,
            ONGOING,
            SCHEDULED
        }

        public enum State {
            INCOMING,
            NOT_JOINED,
            JOINED,
            JOINED_FROM_ANOTHER_DEVICE
        }

        /**
         * Ignores the marker and chains to the no-arg constructor, which in turn calls the base
         * marker constructor with null.
         */
        public OngoingCall(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public abstract BackgroundType getBackgroundType();

        public abstract ImageList getImage();

        @Override // com.vk.voip.ui.call_list.ongoing.ui.items.OngoingCallViewItem, xsna.IdentifiableItem
        public Integer getItemId() {
            // Only the payload id feeds this value, so two calls with the same id get the same
            // item id even when every other field differs; for example, a String id "abc" gives
            // 96354.
            return Integer.valueOf(getPayload().getId().hashCode());
        }

        public abstract MenuButton getMenuButton();

        public abstract CallPayload getPayload();

        public abstract AvatarPlaceholderSource getPlaceholderSource();

        public abstract State getState();

        public abstract String getTitle();

        public abstract boolean isJoinAsGroup();

        /**
         * Passing null selects the base class's marker constructor, which just runs the no-arg
         * one.
         */
        public OngoingCall() {
            super(null);
        }

        /**
         * One-to-one call row; besides the common call properties it carries the online status of
         * the other side.
         */
        public static final class PeerToPeerCall extends OngoingCall {
            public final BackgroundType backgroundType;
            public final ImageList image;
            public final boolean isJoinAsGroup;
            /**
             * Not part of the OngoingCall contract, so code that holds only an OngoingCall must
             * cast to this class to read it.
             */
            public final UsersOnlineInfoDto onlineInfo;
            public final CallPayload payload;
            public final AvatarPlaceholderSource placeholderSource;
            public final MenuButton menuButton;
            public final State state;
            public final String title;

            public PeerToPeerCall(AvatarPlaceholderSource placeholderSource, ImageList image, String title, boolean isJoinAsGroup, State state, CallPayload payload, BackgroundType backgroundType, MenuButton menuButton, UsersOnlineInfoDto onlineInfo) {
                super(null);
                this.placeholderSource = placeholderSource;
                this.image = image;
                this.title = title;
                this.isJoinAsGroup = isJoinAsGroup;
                this.state = state;
                this.payload = payload;
                this.backgroundType = backgroundType;
                this.menuButton = menuButton;
                this.onlineInfo = onlineInfo;
            }

            @Override // com.vk.voip.ui.call_list.ongoing.ui.items.OngoingCallViewItem.OngoingCall
            public BackgroundType getBackgroundType() {
                return this.backgroundType;
            }

            @Override // com.vk.voip.ui.call_list.ongoing.ui.items.OngoingCallViewItem.OngoingCall
            public ImageList getImage() {
                return this.image;
            }

            @Override // com.vk.voip.ui.call_list.ongoing.ui.items.OngoingCallViewItem.OngoingCall
            public MenuButton getMenuButton() {
                return this.menuButton;
            }

            public final UsersOnlineInfoDto getOnlineInfo() {
                return this.onlineInfo;
            }

            @Override // com.vk.voip.ui.call_list.ongoing.ui.items.OngoingCallViewItem.OngoingCall
            public CallPayload getPayload() {
                return this.payload;
            }

            @Override // com.vk.voip.ui.call_list.ongoing.ui.items.OngoingCallViewItem.OngoingCall
            public AvatarPlaceholderSource getPlaceholderSource() {
                return this.placeholderSource;
            }

            @Override // com.vk.voip.ui.call_list.ongoing.ui.items.OngoingCallViewItem.OngoingCall
            public State getState() {
                return this.state;
            }

            @Override // com.vk.voip.ui.call_list.ongoing.ui.items.OngoingCallViewItem.OngoingCall
            public String getTitle() {
                return this.title;
            }

            @Override // com.vk.voip.ui.call_list.ongoing.ui.items.OngoingCallViewItem.OngoingCall
            public boolean isJoinAsGroup() {
                return this.isJoinAsGroup;
            }

            @Override // java.lang.Object
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (!(obj instanceof PeerToPeerCall)) {
                    return false;
                }
                PeerToPeerCall other = (PeerToPeerCall) obj;
                // Object fields go through Intrinsics.areEqual, which treats two nulls as equal,
                // while the enums and the boolean are compared by identity and value; onlineInfo
                // is read from the field because it has no overridden getter.
                return Intrinsics.areEqual(getPlaceholderSource(), other.getPlaceholderSource()) && Intrinsics.areEqual(getImage(), other.getImage()) && Intrinsics.areEqual(getTitle(), other.getTitle()) && isJoinAsGroup() == other.isJoinAsGroup() && getState() == other.getState() && Intrinsics.areEqual(getPayload(), other.getPayload()) && getBackgroundType() == other.getBackgroundType() && getMenuButton() == other.getMenuButton() && Intrinsics.areEqual(this.onlineInfo, other.onlineInfo);
            }

            @Override // java.lang.Object
            public int hashCode() {
                // Only placeholderSource is null-guarded and hashes as 0; image and title are
                // dereferenced, so hashCode expects them non-null.
                int hashCode = (((((getPlaceholderSource() == null ? 0 : getPlaceholderSource().hashCode()) * 31) + getImage().hashCode()) * 31) + getTitle().hashCode()) * 31;
                boolean isJoinAsGroup = isJoinAsGroup();
                int joinAsGroupHash = 0;
                // Maps true to 1 and false to 0 before it is added into the running hash.
                if (isJoinAsGroup) {
                    joinAsGroupHash = 1;
                }
                // State, payload, background type, menu button and onlineInfo are all dereferenced
                // here, so a null in any of them makes hashCode throw even though equals accepts
                // it.
                return (((((hashCode + joinAsGroupHash) * 31 + getState().hashCode()) * 31 + getPayload().hashCode()) * 31 + getBackgroundType().hashCode()) * 31 + getMenuButton().hashCode()) * 31 + this.onlineInfo.hashCode();
            }

            @Override // java.lang.Object
            public String toString() {
                AvatarPlaceholderSource placeholderSource = getPlaceholderSource();
                ImageList image = getImage();
                String title = getTitle();
                boolean isJoinAsGroup = isJoinAsGroup();
                State state = getState();
                CallPayload payload = getPayload();
                BackgroundType backgroundType = getBackgroundType();
                MenuButton menuButton = getMenuButton();
                UsersOnlineInfoDto usersOnlineInfoDto = this.onlineInfo;
                // The label is "PeerToPeer", not the class name, so log searches must use this
                // prefix.
                return "PeerToPeer(placeholderSource=" + placeholderSource + ", image=" + image + ", title=" + title + ", isJoinAsGroup=" + isJoinAsGroup + ", state=" + state + ", payload=" + payload + ", backgroundType=" + backgroundType + ", menuButton=" + menuButton + ", onlineInfo=" + usersOnlineInfoDto + ")";
            }
        }

        /**
         * Schedule details attached to a group call: a display string for the time span and
         * whether the call repeats.
         */
        public static final class ScheduledCallInfo {
            public final String timeInterval;
            public final boolean isRecurrent;

            public ScheduledCallInfo(String timeInterval, boolean isRecurrent) {
                this.timeInterval = timeInterval;
                this.isRecurrent = isRecurrent;
            }

            public final String getTimeInterval() {
                return this.timeInterval;
            }

            public final boolean isRecurrent() {
                return this.isRecurrent;
            }

            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (obj instanceof ScheduledCallInfo) {
                    ScheduledCallInfo scheduledCallInfo = (ScheduledCallInfo) obj;
                    return Intrinsics.areEqual(this.timeInterval, scheduledCallInfo.timeInterval) && this.isRecurrent == scheduledCallInfo.isRecurrent;
                }
                return false;
            }

            public int hashCode() {
                // A null timeInterval throws here; for "a" (hash 97) the result is 97 × 31 = 3007,
                // plus 1 when recurrent, giving 3008.
                int hashCode = this.timeInterval.hashCode() * 31;
                boolean recurrent = this.isRecurrent;
                int i = 0;
                if (recurrent) {
                    i = 1;
                }
                return hashCode + i;
            }

            public String toString() {
                return "ScheduledCallInfo(timeInterval=" + this.timeInterval + ", isRecurrent=" + this.isRecurrent + ")";
            }
        }

        /**
         * Multi-party call row; adds a participant count, participant avatars with their
         * placeholders, and optional schedule info to the common call properties.
         */
        public static final class GroupCall extends OngoingCall {
            public final BackgroundType backgroundType;
            public final ImageList image;
            public final boolean isJoinAsGroup;
            /**
             * Kept exactly as given; the constructor does not relate it to the sizes of the two
             * participant lists.
             */
            public final int participantsCount;
            public final List<ImageList> participantsImages;
            public final List<AvatarPlaceholderSource> participantsPlaceholdersSources;
            public final CallPayload payload;
            public final AvatarPlaceholderSource placeholderSource;
            public final MenuButton menuButton;
            public final ScheduledCallInfo scheduledCallInfo;
            public final State state;
            public final String title;

            public GroupCall(AvatarPlaceholderSource placeholderSource, ImageList image, String title, boolean isJoinAsGroup, State state, CallPayload payload, BackgroundType backgroundType, MenuButton menuButton, int participantsCount, List<ImageList> participantsImages, List<? extends AvatarPlaceholderSource> participantsPlaceholdersSources, ScheduledCallInfo scheduledCallInfo) {
                super(null);
                this.placeholderSource = placeholderSource;
                this.image = image;
                this.title = title;
                this.isJoinAsGroup = isJoinAsGroup;
                this.state = state;
                this.payload = payload;
                this.backgroundType = backgroundType;
                this.menuButton = menuButton;
                this.participantsCount = participantsCount;
                this.participantsImages = participantsImages;
                // The cast stores the caller's list itself, so later changes to that list show up
                // in this row's equals, hashCode and toString.
                this.participantsPlaceholdersSources = (List<AvatarPlaceholderSource>) participantsPlaceholdersSources;
                this.scheduledCallInfo = scheduledCallInfo;
            }

            @Override // com.vk.voip.ui.call_list.ongoing.ui.items.OngoingCallViewItem.OngoingCall
            public BackgroundType getBackgroundType() {
                return this.backgroundType;
            }

            @Override // com.vk.voip.ui.call_list.ongoing.ui.items.OngoingCallViewItem.OngoingCall
            public ImageList getImage() {
                return this.image;
            }

            @Override // com.vk.voip.ui.call_list.ongoing.ui.items.OngoingCallViewItem.OngoingCall
            public MenuButton getMenuButton() {
                return this.menuButton;
            }

            @Override // com.vk.voip.ui.call_list.ongoing.ui.items.OngoingCallViewItem.OngoingCall
            public CallPayload getPayload() {
                return this.payload;
            }

            @Override // com.vk.voip.ui.call_list.ongoing.ui.items.OngoingCallViewItem.OngoingCall
            public AvatarPlaceholderSource getPlaceholderSource() {
                return this.placeholderSource;
            }

            @Override // com.vk.voip.ui.call_list.ongoing.ui.items.OngoingCallViewItem.OngoingCall
            public State getState() {
                return this.state;
            }

            @Override // com.vk.voip.ui.call_list.ongoing.ui.items.OngoingCallViewItem.OngoingCall
            public String getTitle() {
                return this.title;
            }

            @Override // com.vk.voip.ui.call_list.ongoing.ui.items.OngoingCallViewItem.OngoingCall
            public boolean isJoinAsGroup() {
                return this.isJoinAsGroup;
            }

            public final int getParticipantsCount() {
                return this.participantsCount;
            }

            public final List<ImageList> getParticipantsImages() {
                return this.participantsImages;
            }

            public final List<AvatarPlaceholderSource> getParticipantsPlaceholdersSources() {
                return this.participantsPlaceholdersSources;
            }

            public final ScheduledCallInfo getScheduledCallInfo() {
                return this.scheduledCallInfo;
            }

            @Override // java.lang.Object
            public String toString() {
                AvatarPlaceholderSource placeholderSource = getPlaceholderSource();
                ImageList image = getImage();
                String title = getTitle();
                boolean isJoinAsGroup = isJoinAsGroup();
                State state = getState();
                CallPayload payload = getPayload();
                BackgroundType backgroundType = getBackgroundType();
                MenuButton menuButton = getMenuButton();
                int participantsCount = this.participantsCount;
                List<ImageList> participantsImages = this.participantsImages;
                List<AvatarPlaceholderSource> participantsPlaceholdersSources = this.participantsPlaceholdersSources;
                ScheduledCallInfo scheduledCallInfo = this.scheduledCallInfo;
                // The label is "Group", not the class name.
                return "Group(placeholderSource=" + placeholderSource + ", image=" + image + ", title=" + title + ", isJoinAsGroup=" + isJoinAsGroup + ", state=" + state + ", payload=" + payload + ", backgroundType=" + backgroundType + ", menuButton=" + menuButton + ", participantsCount=" + participantsCount + ", participantsImages=" + participantsImages + ", participantsPlaceholdersSources=" + participantsPlaceholdersSources + ", scheduledCallInfo=" + scheduledCallInfo + ")";
            }

            @Override // java.lang.Object
            public boolean equals(Object obj) {
                // Compares all twelve fields in the same order as the constructor; the lists are
                // compared element by element through their own equals, and a null
                // scheduledCallInfo equals only another null.
                return this == obj || ((obj instanceof GroupCall) && Intrinsics.areEqual(getPlaceholderSource(), ((GroupCall) obj).getPlaceholderSource()) && Intrinsics.areEqual(getImage(), ((GroupCall) obj).getImage()) && Intrinsics.areEqual(getTitle(), ((GroupCall) obj).getTitle()) && isJoinAsGroup() == ((GroupCall) obj).isJoinAsGroup() && getState() == ((GroupCall) obj).getState() && Intrinsics.areEqual(getPayload(), ((GroupCall) obj).getPayload()) && getBackgroundType() == ((GroupCall) obj).getBackgroundType() && getMenuButton() == ((GroupCall) obj).getMenuButton() && this.participantsCount == ((GroupCall) obj).participantsCount && Intrinsics.areEqual(this.participantsImages, ((GroupCall) obj).participantsImages) && Intrinsics.areEqual(this.participantsPlaceholdersSources, ((GroupCall) obj).participantsPlaceholdersSources) && Intrinsics.areEqual(this.scheduledCallInfo, ((GroupCall) obj).scheduledCallInfo));
            }

            @Override // java.lang.Object
            public int hashCode() {
                // The placeholder hash is the only null-guarded term; the boolean adds 1 for true
                // and 0 for false.
                int hashCode = ((((((getPlaceholderSource() == null ? 0 : getPlaceholderSource().hashCode()) * 31) + getImage().hashCode()) * 31) + getTitle().hashCode()) * 31) + (isJoinAsGroup() ? 1 : 0);
                // Integer.hashCode of the count is the count itself, and both participant lists
                // must be non-null here; the trailing × 31 leaves room for the schedule term.
                int hashCode2 = (((((((hashCode * 31 + getState().hashCode()) * 31 + getPayload().hashCode()) * 31 + getBackgroundType().hashCode()) * 31 + getMenuButton().hashCode()) * 31 + Integer.hashCode(this.participantsCount)) * 31 + this.participantsImages.hashCode()) * 31 + this.participantsPlaceholdersSources.hashCode()) * 31;
                int i = 0;
                ScheduledCallInfo scheduledCallInfo = this.scheduledCallInfo;
                // scheduledCallInfo is optional: a row without a schedule contributes 0 to the
                // hash.
                if (scheduledCallInfo != null) {
                    i = scheduledCallInfo.hashCode();
                }
                return hashCode2 + i;
            }
        }
    }

    /**
     * Header row holding a count; equality and hash depend on that count only.
     */
    public static final class RoundedStickyHeader extends OngoingCallViewItem {
        public final int count;

        public RoundedStickyHeader(int count) {
            super(null);
            this.count = count;
        }

        public final int getCount() {
            return this.count;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj instanceof RoundedStickyHeader) {
                return this.count == ((RoundedStickyHeader) obj).count;
            }
            return false;
        }

        public int hashCode() {
            // Integer.hashCode returns the value itself, so a header with count 3 hashes to 3.
            return Integer.hashCode(this.count);
        }

        public String toString() {
            return "RoundedStickyHeader(count=" + this.count + ")";
        }
    }

    /**
     * No constructor is declared, so instances come from the implicit no-arg one with count 0; the
     * field is public and non-final, so equals and hashCode change if it is reassigned.
     */
    public static final class OngoingCallsHeader extends OngoingCallViewItem {
        public int count;

        public final int getCount() {
            return this.count;
        }

        public boolean equals(Object obj) {
            return this == obj || ((obj instanceof OngoingCallsHeader) && this.count == ((OngoingCallsHeader) obj).count);
        }

        public int hashCode() {
            return Integer.hashCode(this.count);
        }

        public String toString() {
            return "OngoingCallsHeader(count=" + this.count + ")";
        }
    }

    public static final class OngoingCallsShowAll extends OngoingCallViewItem {
        /**
         * Uses this class's own two-value enum, not OngoingCall.BackgroundType.
         */
        public final BackgroundType backgroundType;

        public enum BackgroundType {
            TRANSPARENT,
            CONTENT_COLOR_WITH_ROUNDED_BOTTOM
        }

        public OngoingCallsShowAll() {
            // Passes null with mask 1, so the resulting row is TRANSPARENT.
            this(null, 1, null);
        }

        public final BackgroundType getBackgroundType() {
            return this.backgroundType;
        }

        public boolean equals(Object obj) {
            return this == obj || ((obj instanceof OngoingCallsShowAll) && this.backgroundType == ((OngoingCallsShowAll) obj).backgroundType);
        }

        public int hashCode() {
            // A null backgroundType, possible through the one-argument constructor, makes this
            // throw, while equals would still accept it.
            return this.backgroundType.hashCode();
        }

        public String toString() {
            return "OngoingCallsShowAll(backgroundType=" + this.backgroundType + ")";
        }

        public OngoingCallsShowAll(BackgroundType backgroundType) {
            super(null);
            this.backgroundType = backgroundType;
        }

        // Bit 0 of the mask set means the background type was omitted and defaults to TRANSPARENT
        public OngoingCallsShowAll(BackgroundType backgroundType, int i, DefaultConstructorMarker defaultConstructorMarker) {
            // With mask 0 the given value is kept as is, including null.
            this((i & 1) != 0 ? BackgroundType.TRANSPARENT : backgroundType);
        }
    }
}
