/*
 * Models a widget that shows a step count, a distance, a leaderboard and a fallback content block,
 * and can be rebuilt from JSON or from a Parcel. Creator.fromJson reads the top-level widget
 * object and hands its "payload" object to Payload.CREATOR.fromJson. That in turn builds a Stub
 * from "new_user_content" and a UserShortInfo for each leaderboard entry. Each type writes its
 * fields to a Parcel in a fixed order, and its Parcel constructor must read them back in that same
 * order. Instances are never changed in place: updatePayload and withEnabled return copies built
 * through the masked copyWith helper.
 */
package com.vk.superapp.ui.widgets;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.dto.common.id.UserId;
import com.vk.superapp.api.dto.app.WebImage;
import com.vk.superapp.api.dto.menu.QueueSettings;
import com.vk.superapp.api.dto.menu.WidgetIds;
import com.vk.superapp.api.dto.menu.WidgetSettings;
import com.vk.superapp.ui.uniwidgets.WidgetObjects;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import xsna.UserIdUtils;

public final class SuperAppWidgetVkRun extends SuperAppWidget {
    /**
     * Used by Android to rebuild instances from a Parcel; its fromJson is the JSON entry point for
     * a whole widget object.
     */
    public static final Creator CREATOR = new Creator(null);
    /**
     * These fields repeat the values also passed to the superclass constructor, and the overridden
     * getters below read these fields rather than the superclass.
     */
    public final WidgetIds widgetIds;
    public final String type;
    public SuperAppWidgetSize size;
    public QueueSettings queueSettings;
    public final WidgetSettings settings;
    public final String payloadHash;
    public final Payload payload;

    /**
     * Reads in exactly the order writeToParcel writes: ids, type, size ordinal, queue settings,
     * settings, hash, payload. The size is stored as an ordinal index into
     * SuperAppWidgetSize.values(), so an index outside that array throws
     * ArrayIndexOutOfBoundsException.
     */
    public SuperAppWidgetVkRun(final Parcel parcel) {
        this(
                (WidgetIds) parcel.readParcelable(WidgetIds.class.getClassLoader()),
                parcel.readString(),
                SuperAppWidgetSize.values()[parcel.readInt()],
                (QueueSettings) parcel.readParcelable(QueueSettings.class.getClassLoader()),
                (WidgetSettings) parcel.readParcelable(WidgetSettings.class.getClassLoader()),
                parcel.readString(),
                (Payload) parcel.readParcelable(Payload.class.getClassLoader())
        );
    }

    public SuperAppWidgetVkRun(
            final WidgetIds widgetIds,
            final String type,
            final SuperAppWidgetSize size,
            final QueueSettings queueSettings,
            final WidgetSettings settings,
            final String payloadHash,
            final Payload payload
    ) {
        // The track code and weight passed up come from the payload's base payload, so payload and
        // payload.getBasePayload() must both be non-null, or a NullPointerException is thrown
        // before any field is set.
        super(widgetIds, type, payload.getBasePayload().getTrackCode(), size, queueSettings, settings, payload.getBasePayload().getWeight(), payloadHash, null, null, 768, null);
        this.widgetIds = widgetIds;
        this.type = type;
        this.size = size;
        this.queueSettings = queueSettings;
        this.settings = settings;
        this.payloadHash = payloadHash;
        this.payload = payload;
    }

    // Each set bit of mask keeps the run's current value in place of the matching argument.
    public static SuperAppWidgetVkRun copyWith(final SuperAppWidgetVkRun run, final WidgetIds widgetIds, final String type, final SuperAppWidgetSize size, final QueueSettings queueSettings, final WidgetSettings settings, final String payloadHash, final Payload payload, final int mask, final Object object) {
        // For example, mask 31 (1+2+4+8+16) keeps ids, type, size, queue settings and settings
        // from run, and takes payloadHash and payload from the arguments; the trailing object
        // argument is ignored.
        return run.copy(
                (mask & 1) != 0 ? run.getIds() : widgetIds,
                (mask & 2) != 0 ? run.getType() : type,
                (mask & 4) != 0 ? run.getSize() : size,
                (mask & 8) != 0 ? run.getQueueSettings() : queueSettings,
                (mask & 16) != 0 ? run.getSettings() : settings,
                (mask & 32) != 0 ? run.getPayloadHash() : payloadHash,
                (mask & 64) != 0 ? run.payload : payload
        );
    }

    /**
     * Goes through the full constructor, so the superclass again receives the track code and
     * weight of the new payload, not those of this instance.
     */
    public final SuperAppWidgetVkRun copy(final WidgetIds widgetIds, final String type, final SuperAppWidgetSize size, final QueueSettings queueSettings, final WidgetSettings settings, final String payloadHash, final Payload payload) {
        return new SuperAppWidgetVkRun(widgetIds, type, size, queueSettings, settings, payloadHash, payload);
    }

    public final Payload getPayload() {
        return payload;
    }

    @Override
    public SuperAppWidget updatePayload(final JSONObject jsonObject, final WidgetObjects widgetObjects, final String string) throws JSONException {
        // The JSON here is the payload object itself, not the whole widget object that
        // Creator.fromJson unwraps through its "payload" key.
        final Payload payload = Payload.CREATOR.fromJson(jsonObject);
        // Mask 31 keeps ids, type, size, queue settings and settings, so only the hash and payload
        // change. A null string keeps the current hash; otherwise the given string becomes the new
        // hash.
        return SuperAppWidgetVkRun.copyWith(this, null, null, null, null, null, string == null ? getPayloadHash() : string, payload, 31, null);
    }

    @Override
    public HeaderRightImageType getHeaderRightImageType() {
        // Taken from the current payload's base payload, so a payload replaced by updatePayload
        // also changes this value.
        return payload.getBasePayload().getHeaderRightImageType();
    }

    @Override
    public WidgetIds getIds() {
        return widgetIds;
    }

    @Override
    public String getPayloadHash() {
        return payloadHash;
    }

    @Override
    public QueueSettings getQueueSettings() {
        return queueSettings;
    }

    @Override
    public WidgetSettings getSettings() {
        return settings;
    }

    @Override
    public SuperAppWidgetSize getSize() {
        return size;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public SuperAppWidgetVkRun withEnabled(boolean selected) {
        // Mask 111 is 1+2+4+8+32+64, so every value except settings (bit 16) is kept. The new
        // settings are built from selected together with the current isUnremovable flag, so that
        // flag carries over.
        return SuperAppWidgetVkRun.copyWith(this, null, null, null, null, new WidgetSettings(selected, getSettings().isUnremovable()), null, null, 111, null);
    }

    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        } else {
            if (o instanceof SuperAppWidgetVkRun) {
                final SuperAppWidgetVkRun other = (SuperAppWidgetVkRun)o;
                // Compares all seven values in declaration order and returns false at the first
                // mismatch; size is an enum, so identity comparison is enough.
                if (!Intrinsics.areEqual(this.getIds(), other.getIds())) {
                    return false;
                } else if (!Intrinsics.areEqual(this.getType(), other.getType())) {
                    return false;
                } else if (this.getSize() != other.getSize()) {
                    return false;
                } else if (!Intrinsics.areEqual(this.getQueueSettings(), other.getQueueSettings())) {
                    return false;
                } else if (!Intrinsics.areEqual(this.getSettings(), other.getSettings())) {
                    return false;
                } else if (!Intrinsics.areEqual(this.getPayloadHash(), other.getPayloadHash())) {
                    return false;
                } else {
                    return Intrinsics.areEqual(this.payload, other.payload);
                }
            } else {
                return false;
            }
        }
    }

    public int hashCode() {
        // Uses the usual 31-multiplier fold over the same seven values that equals compares. None
        // of them is null-guarded, so a null ids, type, size, queue settings, settings, hash or
        // payload makes this throw.
        int result = this.getIds().hashCode();
        result = (result * 31 + this.getType().hashCode()) * 31 + this.getSize().hashCode();
        result = (result * 31 + this.getQueueSettings().hashCode()) * 31 + this.getSettings().hashCode();
        result = (result * 31 + this.getPayloadHash().hashCode()) * 31 + this.payload.hashCode();
        return result;
    }

    public String toString() {
        return "SuperAppWidgetVkRun(ids=" + this.getIds() + ", type=" + this.getType() + ", size=" + this.getSize() + ", queueSettings=" + this.getQueueSettings() + ", settings=" + this.getSettings() + ", payloadHash=" + this.getPayloadHash() + ", payload=" + this.payload + ")";
    }

    public void writeToParcel(final Parcel parcel, final int i) {
        // The write order must match the Parcel constructor exactly, since the fields are read
        // back by position.
        parcel.writeParcelable(this.getIds(), i);
        parcel.writeString(this.getType());
        // Only the ordinal is stored, so reordering or inserting SuperAppWidgetSize constants
        // changes which size an already-written parcel decodes to.
        parcel.writeInt(getSize().ordinal());
        parcel.writeParcelable(this.getQueueSettings(), i);
        parcel.writeParcelable(this.getSettings(), i);
        parcel.writeString(this.getPayloadHash());
        parcel.writeParcelable(this.payload, i);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Holds one leaderboard user: an id, a display name and three photo URLs, built from the
     * "user" object of a leaderboard entry.
     */
    public static final class UserShortInfo implements Parcelable {

        public static final Creator CREATOR = new Creator(null);
        public final UserId userId;
        public final String fullName;
        public final String photo50;
        public final String photo100;
        public final String photo200;

        /**
         * Reads in the order writeToParcel writes: id, name, then the 50, 100 and 200 photo
         * strings.
         */
        public UserShortInfo(final Parcel parcel) {
            this(
                    (UserId) parcel.readParcelable(UserId.class.getClassLoader()),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            );
        }

        public UserShortInfo(UserId userId, String fullName, String photo50, String photo100, String photo200) {
            this.userId = userId;
            this.fullName = fullName;
            this.photo50 = photo50;
            this.photo100 = photo100;
            this.photo200 = photo200;
        }

        public final String getPhoto50() {
            return this.photo50;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel parcel, final int i) {
            parcel.writeParcelable(this.userId, 0);
            parcel.writeString(this.fullName);
            parcel.writeString(this.photo50);
            parcel.writeString(this.photo100);
            parcel.writeString(this.photo200);
        }

        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            } else {
                if (o instanceof UserShortInfo) {
                    final UserShortInfo other = (UserShortInfo)o;
                    if (!Intrinsics.areEqual(this.userId, other.userId)) {
                        return false;
                    } else if (!Intrinsics.areEqual(this.fullName, other.fullName)) {
                        return false;
                    } else if (!Intrinsics.areEqual(this.photo50, other.photo50)) {
                        return false;
                    } else if (!Intrinsics.areEqual(this.photo100, other.photo100)) {
                        return false;
                    } else {
                        return Intrinsics.areEqual(this.photo200, other.photo200);
                    }
                } else {
                    return false;
                }
            }
        }

        public int hashCode() {
            // userId must be non-null. The three string fields are null-guarded, and a null one is
            // replaced by "" whose hash is 0, so a null and an empty string hash alike; photo200
            // likewise adds 0 when null.
            int result = this.userId.hashCode();
            String value = this.fullName;
            int lastHash = 0;
            if (value == null) {
                value = "";
            }

            result = (result * 31 + value.hashCode()) * 31;
            value = this.photo50;
            if (value == null) {
                value = "";
            }

            result = (result + value.hashCode()) * 31;
            value = this.photo100;
            if (value == null) {
                value = "";
            }

            result = (result + value.hashCode()) * 31;
            value = this.photo200;
            if (value != null) {
                lastHash = value.hashCode();
            }

            result += lastHash;
            return result;
        }

        public String toString() {
            return "UserShortInfo(userId=" + this.userId + ", fullName=" + this.fullName + ", photo50=" + this.photo50 + ", photo100=" + this.photo100 + ", photo200=" + this.photo200 + ")";
        }

        public static final class Creator implements Parcelable.Creator<UserShortInfo> {
            public Creator() {
            }

            public Creator(final DefaultConstructorMarker marker) {
                this();
            }

            public SuperAppWidgetVkRun.UserShortInfo createFromParcel(final Parcel parcel) {
                return new SuperAppWidgetVkRun.UserShortInfo(parcel);
            }

            public SuperAppWidgetVkRun.UserShortInfo[] newArray(final int i) {
                return new SuperAppWidgetVkRun.UserShortInfo[i];
            }

            /**
             * "id" is required: getLong throws JSONException when it is absent or not numeric, and
             * the value is then wrapped as a UserId. A missing name or photo key falls back to
             * null instead of throwing.
             */
            public final SuperAppWidgetVkRun.UserShortInfo fromJson(final JSONObject jsonObject) throws JSONException {
                return new SuperAppWidgetVkRun.UserShortInfo(
                        UserIdUtils.toUserId(jsonObject.getLong("id")),
                        jsonObject.optString("name", null),
                        jsonObject.optString("photo_50", null),
                        jsonObject.optString("photo_100", null),
                        jsonObject.optString("photo_200", null)
                );
            }
        }
    }

    public static final class Creator implements Parcelable.Creator<SuperAppWidgetVkRun> {
        public Creator() {
        }

        public Creator(final DefaultConstructorMarker marker) {
            this();
        }

        public SuperAppWidgetVkRun createFromParcel(final Parcel parcel) {
            return new SuperAppWidgetVkRun(parcel);
        }

        public SuperAppWidgetVkRun[] newArray(final int size) {
            return new SuperAppWidgetVkRun[size];
        }

        /**
         * ids, settings and queue settings are all parsed from the same top-level object.
         * "payload" is required, because getJSONObject throws when it is absent. A missing "type"
         * becomes "", and size and payload hash come from the SuperAppWidget companion helpers.
         */
        public final SuperAppWidgetVkRun fromJson(final JSONObject jsonObject) throws Exception {
            final WidgetIds ids = WidgetIds.CREATOR.fromJson(jsonObject);
            final String type = jsonObject.optString("type");
            final WidgetSettings settings = WidgetSettings.CREATOR.fromJson(jsonObject);
            final QueueSettings queueSettings = QueueSettings.CREATOR.fromJson(jsonObject);
            final JSONObject payloadJson = jsonObject.getJSONObject("payload");
            final Payload payload = Payload.CREATOR.fromJson(payloadJson);
            return new SuperAppWidgetVkRun(ids, type, SuperAppWidget.Companion.parseSize(jsonObject), queueSettings, settings, SuperAppWidget.Companion.parsePayloadHash(jsonObject), payload);
        }
    }

    /**
     * Holds the widget's content: step and distance numbers with their display texts, the Stub
     * content block, the target app id and web view URL, leaderboard data, a header icon and the
     * shared base payload.
     */
    public static final class Payload implements Parcelable {
        public final String title;
        public final int steps;
        public final String stepsDesc;
        public final float distanceKm;
        public final String distanceDesc;
        public final Stub stub;
        public final int appId;
        public final String webViewUrl;
        public final String positionSubtitle;
        /**
         * Null when the JSON has no leaderboard array; empty when the array exists but holds no
         * object entries.
         */
        public final ArrayList<UserShortInfo> usersShortInfoList;
        public final WebImage headerIcon;
        public static final Creator CREATOR = new Creator(null);
        public final WidgetBasePayload basePayload;

        /**
         * Reads in the order writeToParcel writes. The user list is rebuilt through
         * UserShortInfo.CREATOR, so it comes back as a new ArrayList of the same elements.
         */
        public Payload(final Parcel parcel) {
            this(parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readFloat(),
                    parcel.readString(),
                    (Stub) parcel.readParcelable(Stub.class.getClassLoader()),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.createTypedArrayList(UserShortInfo.CREATOR),
                    (WebImage) parcel.readParcelable(WebImage.class.getClassLoader()),
                    (WidgetBasePayload) parcel.readParcelable(WidgetBasePayload.class.getClassLoader())
            );
        }

        /**
         * Stores the arguments as given without checking them; the user_content argument becomes
         * the stub field.
         */
        public Payload(final String title, final int steps, final String stepsDesc, final float distance_km, final String distanceDesc, final Stub user_content, final int appId, final String webViewUrl,
                       final String positionSubtitle, final ArrayList<UserShortInfo> usersShortInfoList,
                       final WebImage headerIcon,
                       final WidgetBasePayload widgetBasePayload
        ) {
            this.title = title;
            this.steps = steps;
            this.stepsDesc = stepsDesc;
            this.distanceKm = distance_km;
            this.distanceDesc = distanceDesc;
            this.stub = user_content;
            this.appId = appId;
            this.webViewUrl = webViewUrl;
            this.positionSubtitle = positionSubtitle;
            this.usersShortInfoList = usersShortInfoList;
            this.headerIcon = headerIcon;
            this.basePayload = widgetBasePayload;
        }

        public final String getTitle() {
            return this.title;
        }

        public final int getSteps() {
            return this.steps;
        }

        public final String getStepsDesc() {
            return this.stepsDesc;
        }

        public final float getDistanceKm() {
            return this.distanceKm;
        }

        public final String getDistanceDesc() {
            return this.distanceDesc;
        }

        public final Stub getStub() {
            return this.stub;
        }

        public final int getAppId() {
            return this.appId;
        }

        public final String getWebViewUrl() {
            return this.webViewUrl;
        }

        public final String getPositionSubtitle() {
            return this.positionSubtitle;
        }

        public final ArrayList<UserShortInfo> getUsersShortInfoList() {
            return this.usersShortInfoList;
        }

        public final WidgetBasePayload getBasePayload() {
            return this.basePayload;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order must match the Parcel constructor field for field; writeTypedList pairs with
         * createTypedArrayList on the reading side.
         */
        public void writeToParcel(final Parcel parcel, final int flags) {
            parcel.writeString(this.title);
            parcel.writeInt(this.steps);
            parcel.writeString(this.stepsDesc);
            parcel.writeFloat(this.distanceKm);
            parcel.writeString(this.distanceDesc);
            parcel.writeParcelable(this.stub, flags);
            parcel.writeInt(this.appId);
            parcel.writeString(this.webViewUrl);
            parcel.writeString(this.positionSubtitle);
            parcel.writeTypedList(this.usersShortInfoList);
            parcel.writeParcelable(this.headerIcon, flags);
            parcel.writeParcelable(this.basePayload, flags);
        }

        public final Payload copy(final String title, final int steps, final String stepsDesc, final float distance_km, final String distanceDesc, final Stub stub, final int appId, final String webViewUrl, final String positionSubtitle, final ArrayList<UserShortInfo> usersShortInfoList, final WebImage headerIcon, final WidgetBasePayload basePayload) {
            return new Payload(title, steps, stepsDesc, distance_km, distanceDesc, stub, appId, webViewUrl, positionSubtitle, usersShortInfoList, headerIcon, basePayload);
        }

        // Each set bit of mask keeps the payload's current value in place of the matching argument.
        public static Payload copyWith(final Payload payload, String title, int steps, String stepsDesc, float distanceKm, String distanceDesc, Stub stub, int appId, String webViewUrl, String positionSubtitle, ArrayList usersShortInfoList, WebImage headerIcon, WidgetBasePayload basePayload, int mask, final Object object) {
            if ((mask & 1) != 0) {
                title = payload.title;
            }
            if ((mask & 2) != 0) {
                steps = payload.steps;
            }
            if ((mask & 4) != 0) {
                stepsDesc = payload.stepsDesc;
            }
            if ((mask & 8) != 0) {
                distanceKm = payload.distanceKm;
            }
            if ((mask & 16) != 0) {
                distanceDesc = payload.distanceDesc;
            }
            if ((mask & 32) != 0) {
                stub = payload.stub;
            }
            if ((mask & 64) != 0) {
                appId = payload.appId;
            }
            if ((mask & 128) != 0) {
                webViewUrl = payload.webViewUrl;
            }
            if ((mask & 256) != 0) {
                positionSubtitle = payload.positionSubtitle;
            }
            if ((mask & 512) != 0) {
                usersShortInfoList = payload.usersShortInfoList;
            }
            if ((mask & 1024) != 0) {
                headerIcon = payload.headerIcon;
            }
            if ((mask & 2048) != 0) {
                basePayload = payload.basePayload;
            }
            return payload.copy(title, steps, stepsDesc, distanceKm, distanceDesc, stub, appId, webViewUrl, positionSubtitle, usersShortInfoList, headerIcon, basePayload);
        }

        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            } else {
                if (o instanceof Payload) {
                    final Payload other = (Payload)o;
                    if (!Intrinsics.areEqual(this.title, other.title)) {
                        return false;
                    } else if (this.steps != other.steps) {
                        return false;
                    } else if (!Intrinsics.areEqual(this.stepsDesc, other.stepsDesc)) {
                        return false;
                    } else if (Float.compare(this.distanceKm, other.distanceKm) != 0) {
                        return false;
                    } else if (!Intrinsics.areEqual(this.distanceDesc, other.distanceDesc)) {
                        return false;
                    } else if (!Intrinsics.areEqual(this.stub, other.stub)) {
                        return false;
                    } else if (this.appId != other.appId) {
                        return false;
                    } else if (!Intrinsics.areEqual(this.webViewUrl, other.webViewUrl)) {
                        return false;
                    } else if (!Intrinsics.areEqual(this.positionSubtitle, other.positionSubtitle)) {
                        return false;
                    } else if (!Intrinsics.areEqual(this.usersShortInfoList, other.usersShortInfoList)) {
                        return false;
                    } else if (!Intrinsics.areEqual(this.headerIcon, other.headerIcon)) {
                        return false;
                    } else {
                        return Intrinsics.areEqual(this.basePayload, other.basePayload);
                    }
                } else {
                    return false;
                }
            }
        }

        public int hashCode() {
            // title, stepsDesc, distanceDesc, stub and basePayload are hashed without a null check
            // and so must be non-null; webViewUrl, positionSubtitle, the user list and headerIcon
            // add 0 when null.
            int result = this.title.hashCode();
            result = (result * 31 + Integer.hashCode(this.steps)) * 31 + this.stepsDesc.hashCode();
            result = (result * 31 + Float.hashCode(this.distanceKm)) * 31 + this.distanceDesc.hashCode();
            result = (result * 31 + this.stub.hashCode()) * 31 + Integer.hashCode(this.appId);
            result = result * 31 + (this.webViewUrl == null ? 0 : this.webViewUrl.hashCode());
            result = result * 31 + (this.positionSubtitle == null ? 0 : this.positionSubtitle.hashCode());
            result = result * 31 + (this.usersShortInfoList == null ? 0 : this.usersShortInfoList.hashCode());
            result = result * 31 + (this.headerIcon == null ? 0 : this.headerIcon.hashCode());
            result = result * 31 + this.basePayload.hashCode();
            return result;
        }

        public String toString() {
            return "Payload(title=" + this.title + ", steps=" + this.steps + ", stepsDesc=" + this.stepsDesc + ", distanceKm=" + this.distanceKm + ", distanceDesc=" + this.distanceDesc + ", stub=" + this.stub + ", appId=" + this.appId + ", webViewUrl=" + this.webViewUrl + ", positionSubtitle=" + this.positionSubtitle + ", usersShortInfoList=" + this.usersShortInfoList + ", headerIcon=" + this.headerIcon + ", basePayload=" + this.basePayload + ")";
        }

        public static final class Creator implements Parcelable.Creator<Payload> {
            public Creator() {
            }

            public Creator(final DefaultConstructorMarker marker) {
                this();
            }

            public Payload createFromParcel(final Parcel parcel) {
                return new Payload(parcel);
            }

            public Payload[] newArray(final int i) {
                return new Payload[i];
            }

            public final Payload fromJson(final JSONObject jsonObject) throws JSONException {
                // title, step_count_text and km_count_text are required: getString throws
                // JSONException when a key is absent.
                final String title = jsonObject.getString("title");
                String stepsDesc = jsonObject.getString("step_count_text");
                if (stepsDesc == null) {
                    stepsDesc = "";
                }

                // A missing or non-numeric step_count gives -1.
                final int steps = jsonObject.optInt("step_count", -1);
                String distanceDesc = jsonObject.getString("km_count_text");
                if (distanceDesc == null) {
                    distanceDesc = "";
                }

                // A missing km_count likewise gives -1.0, which is narrowed to -1.0f here.
                final float distanceKm = (float)jsonObject.optDouble("km_count", -1.0D);
                // "new_user_content" is required, because getJSONObject throws when it is absent.
                final JSONObject stubJson = jsonObject.getJSONObject("new_user_content");
                final Stub stub = Stub.CREATOR.fromJson(stubJson);
                // A missing app_id gives 0 and a missing webview_url gives "".
                final int appId = jsonObject.optInt("app_id");
                final String webViewUrl = jsonObject.optString("webview_url");
                String positionSubtitle = null;
                // The leaderboard object is optional; without it both the position text and the
                // user list stay unset here.
                final JSONObject leaderboard = jsonObject.optJSONObject("leaderboard");
                if (leaderboard != null) {
                    positionSubtitle = leaderboard.optString("position_text");
                }

                // This makes positionSubtitle "" when there is no leaderboard, so it is never null
                // after parsing.
                if (positionSubtitle == null) {
                    positionSubtitle = "";
                }

                JSONArray leaderboardArray = null;
                if (leaderboard != null) {
                    leaderboardArray = leaderboard.optJSONArray("leaderboard");
                }

                ArrayList<UserShortInfo> usersShortInfoList = null;
                // The list is sized from the array length, but it can end up shorter than that.
                if (leaderboardArray != null) {
                    usersShortInfoList = new ArrayList<>(leaderboardArray.length());
                    int index = 0;

                    for (int length = leaderboardArray.length(); index < length; ++index) {
                        // Entries that are not objects are skipped. For example, the leaderboard
                        // array [{user…}, 5, {user…}] yields a list of 2.
                        JSONObject item = leaderboardArray.optJSONObject(index);
                        if (item != null) {
                            // Each object entry must carry a "user" object, or getJSONObject
                            // throws and the whole payload parse fails.
                            usersShortInfoList.add(UserShortInfo.CREATOR.fromJson(item.getJSONObject("user")));
                        }
                    }
                }

                // header_icon is read as an optional array, and the base payload is parsed from
                // this same payload object.
                return new Payload(title, steps, stepsDesc, distanceKm, distanceDesc, stub, appId, webViewUrl, positionSubtitle,
                        usersShortInfoList, WebImage.CREATOR.fromJsonArray(
                        jsonObject.optJSONArray("header_icon")
                ),
                        WidgetBasePayload.CREATOR.fromJson(jsonObject)
                );
            }
        }
    }

    /**
     * Holds the fallback content block: a main text, a secondary text and light and dark icon
     * images.
     */
    public static final class Stub implements Parcelable {
        public final String mainText;
        public final String secondaryText;
        public final WebImage icon;
        public final WebImage darkIcon;
        public static final Creator CREATOR = new Creator(null);

        public Stub(final Parcel parcel) {
            this(
                    parcel.readString(),
                    parcel.readString(),
                    (WebImage) parcel.readParcelable(WebImage.class.getClassLoader()),
                    (WebImage) parcel.readParcelable(WebImage.class.getClassLoader())
            );
        }

        /**
         * imageLight is stored as icon and imageDark as darkIcon.
         */
        public Stub(final String mainText, final String secondaryText, final WebImage imageLight, final WebImage imageDark) {
            this.mainText = mainText;
            this.secondaryText = secondaryText;
            this.icon = imageLight;
            this.darkIcon = imageDark;
        }

        public final String getMainText() {
            return this.mainText;
        }

        public final String getSecondaryText() {
            return this.secondaryText;
        }

        public final WebImage getIcon() {
            return this.icon;
        }

        public final WebImage getDarkIcon() {
            return this.darkIcon;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            } else {
                if (o instanceof Stub) {
                    final Stub other = (Stub)o;
                    if (!Intrinsics.areEqual(this.mainText, other.mainText)) {
                        return false;
                    } else if (!Intrinsics.areEqual(this.secondaryText, other.secondaryText)) {
                        return false;
                    } else if (!Intrinsics.areEqual(this.icon, other.icon)) {
                        return false;
                    } else {
                        return Intrinsics.areEqual(this.darkIcon, other.darkIcon);
                    }
                } else {
                    return false;
                }
            }
        }

        public int hashCode() {
            // mainText and secondaryText are hashed without a null check and so must be non-null;
            // either icon adds 0 when null.
            int result = this.mainText.hashCode();
            int darkIconHash = 0;
            final String secondaryText = this.secondaryText;
            result = (result * 31 + secondaryText.hashCode()) * 31;
            final WebImage icon = this.icon;
            int iconHash;
            if (icon != null) {
                iconHash = icon.hashCode();
            } else {
                iconHash = 0;
            }

            final WebImage darkIcon = this.darkIcon;
            if (darkIcon != null) {
                darkIconHash = darkIcon.hashCode();
            }

            result = (result + iconHash) * 31 + darkIconHash;
            return result;
        }

        public String toString() {
            return "Stub(mainText=" + this.mainText + ", secondaryText=" + this.secondaryText + ", icon=" + this.icon + ", darkIcon=" + this.darkIcon + ")";
        }

        public void writeToParcel(final Parcel parcel, final int i) {
            // The order is main text, secondary text, icon, dark icon, matching the Parcel
            // constructor.
            parcel.writeString(this.mainText);
            parcel.writeString(this.secondaryText);
            parcel.writeParcelable(this.icon, i);
            parcel.writeParcelable(this.darkIcon, i);
        }

        public static final class Creator implements Parcelable.Creator<Stub> {
            public Creator() {
            }

            public Creator(final DefaultConstructorMarker marker) {
                this();
            }

            public Stub createFromParcel(final Parcel parcel) {
                return new Stub(parcel);
            }

            public Stub[] newArray(final int i) {
                return new Stub[i];
            }

            public final Stub fromJson(final JSONObject jsonObject) throws JSONException {
                // optString returns "" for a missing key, so a Stub parsed from JSON always has
                // non-null texts and hashes without error.
                final String mainText = jsonObject.optString("main_text");
                final String secondaryText = jsonObject.optString("secondary_text");
                return new Stub(
                        mainText,
                        secondaryText,
                        WebImage.CREATOR.fromJsonArray(
                        jsonObject.optJSONArray("icon")
                ),
                        WebImage.CREATOR.fromJsonArray(
                                jsonObject.optJSONArray("icon_dark")
                        )
                );
            }
        }
    }
}
