/*
 * Models a widget action that opens a URL in a chosen target, and can be carried in a Parcel or
 * built from JSON. The creator's parse maps the JSON "target" string onto the enum and passes
 * everything to the main constructor. The Parcel constructor and writeToParcel mirror each other
 * field by field, so all seven values come back in the same order. Equality and hashing use only
 * the URL, target, fallback action and accessibility label.
 */
package com.vk.superapp.api.dto.widgets.actions;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.Pair;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import common.ParcelUtils;
import xsna.WebActionMeta;

/**
 * Действие: открыть ссылку
 */
public class WebActionOpenUrl extends WebAction implements WebActionMeta {
    public final String type;
    public final String url;
    @NonNull
    public final Target target;
    @Nullable
    public final WebAction fallbackAction;
    @Nullable
    public final String accessibilityLabel;

    public final boolean requiresAuth;

    public final long itemId;

    public WebActionOpenUrl(@NonNull String url, @NonNull Target target, @Nullable WebAction fallbackAction, @Nullable String accessibilityLabel, boolean requiresAuth, long itemId, @Nullable String type) {
        this.url = url;
        this.target = target;
        this.fallbackAction = fallbackAction;
        this.accessibilityLabel = accessibilityLabel;
        this.requiresAuth = requiresAuth;
        this.itemId = itemId;
        this.type = type;
    }

    public WebActionOpenUrl(@NonNull Parcel parcel) {
        // Reads fields in exactly the order writeToParcel writes them: url, target name, fallback,
        // label, auth flag, item id, type. Target.valueOf throws IllegalArgumentException if the
        // stored name matches no constant, so both sides must change together.
        this(parcel.readString(), Target.valueOf(parcel.readString()), parcel.readParcelable(WebAction.class.getClassLoader()), parcel.readString(), ParcelUtils.readBoolean(parcel), parcel.readLong(), parcel.readString());
    }

    @Override
    public boolean getRequiresAuth() {
        return requiresAuth;
    }

    @Override
    public long getItemId() {
        return itemId;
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

    public enum Target {
        external,
        internal,
        internal_hidden,
        authorize,
        default_;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof WebActionOpenUrl)) {
            return false;
        }

        WebActionOpenUrl o = (WebActionOpenUrl) obj;
        // requiresAuth, itemId and type take no part in this comparison.
        return Intrinsics.areEqual(url, o.url) && target == o.target && Intrinsics.areEqual(getFallbackAction(), o.getFallbackAction()) && Intrinsics.areEqual(getAccessibilityLabel(), o.getAccessibilityLabel());
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Starts from the URL hash, so url must be non-null here. The label and fallback are
        // folded in only when present, which gives the same hash to objects that equals treats as
        // the same.
        int result = url.hashCode();
        result = 31 * result + target.hashCode();

        if (getAccessibilityLabel() != null) {
            result = 31 * result + (getAccessibilityLabel() != null ? getAccessibilityLabel().hashCode() : 0);
        }
        if (getFallbackAction() != null) {
            result = 31 * result + (getFallbackAction() != null ? getFallbackAction().hashCode() : 0);
        }

        return result;
    }

    public final String getUrl() {
        return url;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(url);
        parcel.writeString(target.name());
        parcel.writeParcelable(getFallbackAction(), flags);
        parcel.writeString(getAccessibilityLabel());
        ParcelUtils.writeBoolean(parcel, getRequiresAuth());
        parcel.writeLong(getItemId());
        parcel.writeString(getType());
    }

    public static final OpenUrlCreator CREATOR = new OpenUrlCreator();

    public static final class OpenUrlCreator implements Parcelable.Creator<WebActionOpenUrl> {
        public OpenUrlCreator() {
        }

        @Override
        public WebActionOpenUrl createFromParcel(Parcel source) {
            return new WebActionOpenUrl(source);
        }

        @Override
        public WebActionOpenUrl[] newArray(int size) {
            return new WebActionOpenUrl[size];
        }

        public final WebActionOpenUrl parse(@NonNull JSONObject json) throws JSONException {
            // Matches the constant name exactly, case included. Anything else, including an absent
            // key, falls back to default_: "internal_hidden" picks internal_hidden, while
            // "Internal" or "default" pick default_.
            String targetStr = json.optString("target");
            Target target = null;
            for (Target t : Target.values()) {
                if (Intrinsics.areEqual(t.name(), targetStr)) {
                    target = t;
                    break;
                }
            }
            if (target == null) {
                target = Target.default_;
            }

            String url = json.optString("url");
            // getString throws JSONException when "type" is absent, and it runs before the url
            // check, so such JSON fails with an exception rather than returning null.
            String type = json.getString("type");
            // item_id is optional; the flag records whether it was present
            Pair<Long, Boolean> itemResult;
            try {
                final long itemId = json.getLong("item_id");
                itemResult = new Pair<>(itemId, Boolean.TRUE);
            } catch (JSONException err) {
                // An absent or non-numeric item_id gives -1 with flag false, while {"item_id": 42}
                // gives 42 with flag true. The flag becomes the requiresAuth argument below.
                itemResult = new Pair<>(-1L, Boolean.FALSE);
            }
            // An empty or absent url yields no action: parse returns null, so callers must handle
            // that.
            if (url == null || url.length() == 0) {
                return null;
            }
            return new WebActionOpenUrl(url, target, WebAction.Companion.parseFallbackAction(json, null), WebAction.parseAccessibilityLabel(json), itemResult.getSecond(), itemResult.getFirst(), type);
        }
    }
}
