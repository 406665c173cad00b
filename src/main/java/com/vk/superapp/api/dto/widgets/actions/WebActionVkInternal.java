/*
 * Models a widget action that triggers an in-app feature described by a payload, with an optional
 * fallback action, an accessibility label and a type string. The creator's parse reads the
 * "payload" object and dispatches on its "type" to one of three payload kinds: open assistant,
 * music or share. It then wraps that payload with the fallback and label parsed from the outer
 * JSON. Payload is an abstract Parcelable base whose subclasses each carry their own CREATOR, so
 * the outer writeParcelable and readParcelable pair restores the concrete subclass. Equality and
 * hashing cover all four fields.
 */
package com.vk.superapp.api.dto.widgets.actions;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vk.superapp.api.dto.assistant.AssistantSuggest;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class WebActionVkInternal extends WebAction {
    /**
     * One of the Payload subclasses, and never null when built by parse; hashCode relies on that.
     */
    public final Payload payload;
    @Nullable
    public final WebAction fallbackAction;
    @Nullable
    public final String accessibilityLabel;
    public final String type;

    public WebActionVkInternal(Payload payload, @Nullable WebAction fallbackAction, @Nullable String accessibilityLabel, String type) {
        this.payload = payload;
        this.fallbackAction = fallbackAction;
        this.accessibilityLabel = accessibilityLabel;
        this.type = type;
    }

    public WebActionVkInternal(Parcel parcel) {
        // The order must match writeToParcel: payload, fallback, label, type. readParcelable uses
        // the class name stored in the parcel to find the subclass's CREATOR, and Payload's class
        // loader lets it resolve Music, ShareMe and OpenAssistant.
        this((Payload) parcel.readParcelable(Payload.class.getClassLoader()),
                parcel.readParcelable(WebAction.class.getClassLoader()),
                parcel.readString(), parcel.readString());
    }

    @Nullable
    @Override
    public String getAccessibilityLabel() {
        return accessibilityLabel;
    }

    @Nullable
    @Override
    public WebAction getFallbackAction() {
        return fallbackAction;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof WebActionVkInternal)) return false;

        // Compares every field in turn and stops at the first difference. Intrinsics.areEqual
        // treats two nulls as equal, so absent fallbacks or labels match each other.
        if (!Intrinsics.areEqual(payload, ((WebActionVkInternal) obj).payload))
            return false;
        if (!Intrinsics.areEqual(getFallbackAction(), ((WebActionVkInternal) obj).getFallbackAction()))
            return false;
        if (!Intrinsics.areEqual(getAccessibilityLabel(), ((WebActionVkInternal) obj).getAccessibilityLabel()))
            return false;
        if (!Intrinsics.areEqual(getType(), ((WebActionVkInternal) obj).getType())) return false;
        return true;
    }

    @Override
    public String getType() {
        return type;
    }


    @Override
    public int hashCode() {
        // Fields are folded in the same order that equals checks them, with 31 as the multiplier.
        // A null fallback or label contributes 0, while payload and type are hashed directly.
        int result = payload.hashCode();
        result = 31 * result + (getFallbackAction() == null ? 0 : getFallbackAction().hashCode());
        result = 31 * result + (getAccessibilityLabel() == null ? 0 : getAccessibilityLabel().hashCode());
        result = 31 * result + getType().hashCode();
        return result;
    }

    public final Payload getPayload() {
        return payload;
    }


    @Override
    public String toString() {
        return "WebActionVkInternal(payload=" + payload + ", fallbackAction=" + getFallbackAction() + ", accessibilityLabel=" + getAccessibilityLabel() + ", type=" + getType() + ')';
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(payload, flags);
        parcel.writeParcelable(getFallbackAction(), flags);
        parcel.writeString(getAccessibilityLabel());
        parcel.writeString(getType());
    }

    public static final VkInternalCreator CREATOR = new VkInternalCreator();

    public static final class VkInternalCreator implements Parcelable.Creator<WebActionVkInternal> {
        public VkInternalCreator() {
        }

        @Override
        public WebActionVkInternal createFromParcel(Parcel source) {
            return new WebActionVkInternal(source);
        }

        @Override
        public WebActionVkInternal[] newArray(int size) {
            return new WebActionVkInternal[size];
        }

        public final WebActionVkInternal parse(@NonNull JSONObject json, JSONObject assistantData) throws JSONException {
            WebActionVkInternal.Payload payload = null;
            // getJSONObject throws JSONException when "payload" is absent or is not an object, so
            // only a present payload reaches the type switch.
            JSONObject payloadJson = json.getJSONObject("payload");
            String payloadTypeStr = payloadJson.optString("type");
            if (payloadTypeStr == null) {
                return null;
            }

            // Only these three payload type strings are recognised. Any other string returns null
            // before the outer "type" is read, so an unknown payload never throws for a lacking
            // type.
            switch (payloadTypeStr) {
                case "open_assistant":
                    // The assistant payload carries no suggestion from JSON; nothing else in
                    // payloadJson is read for this kind.
                    payload = new WebActionVkInternal.Payload.OpenAssistant((AssistantSuggest) null);
                    break;
                case "music":
                    // Music reads its extra, block id and item id from the same payload object.
                    payload = WebActionVkInternal.Payload.Music.factory.parse(payloadJson);
                    break;
                case "share_me":
                    // The share payload is built from assistantData, the caller's second argument,
                    // rather than from the action JSON.
                    payload = WebActionVkInternal.Payload.ShareMe.factory.create(payloadJson, assistantData);
                    break;
                default:
                    return null;
            }

            // Read after the payload, so a recognised payload with no "type" key makes parse throw
            // JSONException.
            String actionType = json.getString("type");
            return new WebActionVkInternal(payload, WebAction.Companion.parseFallbackAction(json, null), WebAction.parseAccessibilityLabel(json), actionType);
        }
    }

    /**
     * Base for the three payload kinds. None of them holds file descriptors, so describeContents
     * is 0 for all.
     */
    public static abstract class Payload implements Parcelable {
        public Payload() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final class OpenAssistant extends WebActionVkInternal.Payload {
            public static final WebActionVkInternal.Payload.OpenAssistant.Companion companion = new WebActionVkInternal.Payload.OpenAssistant.Companion();
            /**
             * Nullable: parse passes null here, while a parcel may restore a suggestion written
             * earlier.
             */
            public final AssistantSuggest suggest;

            public OpenAssistant(Parcel parcel) {
                this((AssistantSuggest) parcel.readParcelable(AssistantSuggest.class.getClassLoader()));
            }

            public OpenAssistant(@Nullable AssistantSuggest suggest) {
                this.suggest = suggest;
            }

            public final AssistantSuggest getSuggest() {
                return suggest;
            }


            @Override
            public boolean equals(@Nullable Object other) {
                if (this == other) return true;
                if (!(other instanceof WebActionVkInternal.Payload.OpenAssistant)) return false;

                if (!Intrinsics.areEqual(suggest, ((WebActionVkInternal.Payload.OpenAssistant) other).suggest))
                    return false;
                return true;
            }

            @Override
            public int hashCode() {
                return suggest == null ? 0 : suggest.hashCode();
            }

            @Override
            public String toString() {
                return "OpenAssistant(suggest=" + suggest + ')';
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags) {
                // writeParcelable accepts null, and readParcelable in the Parcel constructor
                // returns null for it, so an absent suggestion round-trips.
                parcel.writeParcelable(suggest, flags);
            }

            /**
             * readParcelable looks up this field by reflection to rebuild an OpenAssistant.
             */
            public static final Creator<WebActionVkInternal.Payload.OpenAssistant> CREATOR = new Creator<WebActionVkInternal.Payload.OpenAssistant>() {
                @Override
                public WebActionVkInternal.Payload.OpenAssistant createFromParcel(Parcel source) {
                    return new WebActionVkInternal.Payload.OpenAssistant(source);
                }

                @Override
                public WebActionVkInternal.Payload.OpenAssistant[] newArray(int size) {
                    return new WebActionVkInternal.Payload.OpenAssistant[size];
                }
            };

            public static final class Companion {
                private Companion() {
                }
            }
        }

        public static final class Music extends WebActionVkInternal.Payload {
            public static final Factory factory = new Factory();
            @NonNull
            public final Music.Extra extra;
            @Nullable
            public final String blockId;
            /**
             * Becomes 0 when parsed from JSON that has no usable "item_id".
             */
            public final int itemId;

            public Music(Parcel parcel) {
                // Mirrors writeToParcel: extra as its constant name, then blockId, then itemId.
                // The name goes through extraOf rather than Extra.valueOf, so an unknown name
                // becomes PLAY instead of throwing.
                this(
                        extraOf(parcel.readString()),
                        parcel.readString(),
                        parcel.readInt()
                );
            }

            public Music(@NonNull Music.Extra extra, @Nullable String blockId, int itemId) {
                this.extra = extra;
                this.blockId = blockId;
                this.itemId = itemId;
            }

            /**
             * Maps a name to Extra regardless of case: "shuffle" and "SHUFFLE" both give SHUFFLE,
             * while null or an unknown name such as "repeat" gives PLAY. Locale.US keeps
             * upper-casing independent of the device locale.
             */
            private static Music.Extra extraOf(@Nullable String name) {
                if (name != null) {
                    try {
                        name = name.toUpperCase(Locale.US);
                        return Music.Extra.valueOf(name);
                    } catch (IllegalArgumentException ignored) {
                        return Music.Extra.PLAY;
                    }
                }
                return Music.Extra.PLAY;
            }

            public final String getBlockId() {
                return blockId;
            }

            @NonNull
            public final Extra getExtra() {
                return extra;
            }

            public final int getItemId() {
                return itemId;
            }


            public enum Extra {
                PLAY,
                SHUFFLE;
            }


            @Override
            public boolean equals(@Nullable Object other) {
                if (this == other) return true;
                if (!(other instanceof WebActionVkInternal.Payload.Music)) return false;
                WebActionVkInternal.Payload.Music music = (WebActionVkInternal.Payload.Music) other;
                // Enum constants are singletons, so identity comparison is enough for extra.
                if (this.extra != music.extra) return false;
                if (!Intrinsics.areEqual(this.blockId, music.blockId)) return false;
                if (this.itemId != music.itemId) return false;
                return true;
            }

            @Override
            public int hashCode() {
                int result = extra.hashCode();
                result = result * 31 + (blockId == null ? 0 : blockId.hashCode());
                result = result * 31 + Integer.hashCode(itemId);
                return result;
            }

            @Override
            public String toString() {
                return "Music(extra=" + extra + ", blockId=" + blockId + ", itemId=" + itemId + ')';
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags) {
                parcel.writeString(extra.name());
                parcel.writeString(blockId);
                parcel.writeInt(itemId);
            }

            public static final Creator<Music> CREATOR = new Creator<Music>() {
                @Override
                public Music createFromParcel(Parcel source) {
                    return new Music(source);
                }

                @Override
                public Music[] newArray(int size) {
                    return new Music[size];
                }
            };

            public static final class Factory {
                private Factory() {
                }

                public final WebActionVkInternal.Payload.Music parse(@NonNull JSONObject json) throws JSONException {
                    // optString returns "" for an absent key, which valueOf rejects, so an absent
                    // "extra" also ends as PLAY. This is the same mapping extraOf applies to
                    // parcel data.
                    String extra1 = json.optString("extra");
                    Extra extra;
                    if (extra1 != null) {
                        try {
                            String upperCase = extra1.toUpperCase(Locale.US);
                            extra = Extra.valueOf(upperCase);
                        } catch (IllegalArgumentException ignored) {
                            extra = Extra.PLAY;
                        }
                    } else {
                        extra = Extra.PLAY;
                    }

                    // An absent "block_id" yields an empty string here, not null.
                    String blockId = json.optString("block_id");
                    // optInt also returns the default 0 when the value cannot be read as a number.
                    int itemId = json.optInt("item_id", 0);
                    return new WebActionVkInternal.Payload.Music(extra, blockId, itemId);
                }
            }
        }

        public static final class ShareMe extends WebActionVkInternal.Payload {
            public static final Factory factory = new Factory();
            /**
             * Holds the assistant data serialised to a JSON string, or an empty string when none
             * was given.
             */
            public final String widgetPayload;

            public ShareMe(Parcel parcel) {
                this(parcel.readString());
            }

            public ShareMe(String widgetPayload) {
                this.widgetPayload = widgetPayload;
            }

            public final String getWidgetPayload() {
                return widgetPayload;
            }

            @Override
            public boolean equals(@Nullable Object other) {
                if (this == other) return true;
                if (!(other instanceof WebActionVkInternal.Payload.ShareMe)) return false;

                if (!Intrinsics.areEqual(widgetPayload, ((WebActionVkInternal.Payload.ShareMe) other).widgetPayload))
                    return false;
                return true;
            }

            @Override
            public int hashCode() {
                // Hashed without a null check, so widgetPayload must be non-null; the factory only
                // ever supplies a string.
                return widgetPayload.hashCode();
            }

            @Override
            public String toString() {
                return "ShareMe(widgetPayload=" + widgetPayload + ')';
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags) {
                parcel.writeString(widgetPayload);
            }

            public static final Creator<WebActionVkInternal.Payload.ShareMe> CREATOR = new Creator<WebActionVkInternal.Payload.ShareMe>() {
                @Override
                public WebActionVkInternal.Payload.ShareMe createFromParcel(Parcel source) {
                    return new WebActionVkInternal.Payload.ShareMe(source);
                }

                @Override
                public WebActionVkInternal.Payload.ShareMe[] newArray(int size) {
                    return new WebActionVkInternal.Payload.ShareMe[size];
                }
            };

            public static final class Factory {
                private Factory() {

                }

                @NonNull
                public final WebActionVkInternal.Payload.ShareMe create(@NonNull JSONObject json, @Nullable JSONObject assistantData) {
                    // Keeps the whole assistantData object as text, and null becomes "", so this
                    // path never yields a null widgetPayload.
                    String widgetPayload = assistantData != null ? assistantData.toString() : "";

                    return new WebActionVkInternal.Payload.ShareMe(widgetPayload);
                }
            }
        }
    }
}
