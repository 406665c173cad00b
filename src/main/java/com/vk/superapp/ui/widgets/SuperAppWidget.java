package com.vk.superapp.ui.widgets;

import android.os.Parcelable;

import com.vk.superapp.api.dto.menu.QueueSettings;
import com.vk.superapp.api.dto.menu.WidgetIds;
import com.vk.superapp.api.dto.menu.WidgetSettings;
import com.vk.superapp.api.dto.widgets.actions.WebAction;
import com.vk.superapp.ui.uniwidgets.WidgetObjects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A widget of the super app's home screen, parsed from the JSON the server sends: its ids, type,
 * size, settings and the payload its subclass reads.
 */
public abstract class SuperAppWidget implements Parcelable {

    public static final Companion Companion = new Companion();

    private final WidgetIds widgetIds;
    private final String widgetType;
    private final String trackCode;
    private final SuperAppWidgetSize widgetSize;
    private final QueueSettings widgetQueueSettings;
    private final WidgetSettings widgetSettings;
    private final Float weight;
    private final String widgetPayloadHash;
    private final WebAction action;
    private final String actionTitle;

    /**
     * Each set bit of mask gives the matching argument its default: 256 the action, 512 the action
     * title (both null); marker is never read.
     */
    public SuperAppWidget(WidgetIds ids, String type, String trackCode, SuperAppWidgetSize size, QueueSettings queueSettings,
                          WidgetSettings settings, Float weight, String payloadHash, WebAction action, String actionTitle,
                          int mask, Object marker) {
        this.widgetIds = ids;
        this.widgetType = type;
        this.trackCode = trackCode;
        this.widgetSize = size;
        this.widgetQueueSettings = queueSettings;
        this.widgetSettings = settings;
        this.weight = weight;
        this.widgetPayloadHash = payloadHash;
        this.action = (mask & 256) != 0 ? null : action;
        this.actionTitle = (mask & 512) != 0 ? null : actionTitle;
    }

    public WidgetIds getIds() {
        return widgetIds;
    }

    public String getType() {
        return widgetType;
    }

    public String getTrackCode() {
        return trackCode;
    }

    public SuperAppWidgetSize getSize() {
        return widgetSize;
    }

    public QueueSettings getQueueSettings() {
        return widgetQueueSettings;
    }

    public WidgetSettings getSettings() {
        return widgetSettings;
    }

    public Float getWeight() {
        return weight;
    }

    public String getPayloadHash() {
        return widgetPayloadHash;
    }

    public WebAction getAction() {
        return action;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public HeaderRightImageType getHeaderRightImageType() {
        return HeaderRightImageType.NONE;
    }

    /** Whether the user keeps this widget on the home screen. */
    public boolean isEnabled() {
        return getSettings().isEnabled();
    }

    /** A copy with the payload the server sent in an update; a null hash keeps the current one. */
    public abstract SuperAppWidget updatePayload(JSONObject json, WidgetObjects objects, String payloadHash) throws JSONException;

    /** A copy that the user turned on or off in the widget settings. */
    public abstract SuperAppWidget withEnabled(boolean enabled);

    public static final class Companion {
        /** The widget's "size" field; missing or unknown gives the regular size. */
        public SuperAppWidgetSize parseSize(JSONObject json) {
            return SuperAppWidgetSize.parse(json.optString("size"));
        }

        /** The widget's "payload_hash" field, empty when missing. */
        public String parsePayloadHash(JSONObject json) {
            return json.optString("payload_hash");
        }
    }
}
