/*
 * Models a superapp widget that shows a grid of image blocks between an optional header and
 * footer. It can be built from server JSON through GridUniWidgetCreator.fromJson, which delegates
 * the "payload" object to Payload's creator, or rebuilt from a Parcel. The constructor passes
 * values from the Payload's base payload up to UniversalWidget and copies gridSize, header, blocks
 * and footer out of the payload into its own fields. Instances are not changed in place:
 * withHidden and withPayloadFromJson return new widgets made by copyWithDefaults, whose bit mask
 * picks which arguments fall back to the current values.
 */
package com.vk.superapp.ui.uniwidgets.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.superapp.api.dto.menu.QueueSettings;
import com.vk.superapp.api.dto.menu.WidgetIds;
import com.vk.superapp.api.dto.menu.WidgetSettings;
import com.vk.superapp.api.dto.widgets.actions.WebAction;
import com.vk.superapp.ui.uniwidgets.WidgetObjects;
import com.vk.superapp.ui.uniwidgets.blocks.BaseBlock;
import com.vk.superapp.ui.uniwidgets.blocks.EmptyBlock;
import com.vk.superapp.ui.uniwidgets.blocks.ImageBlock;
import com.vk.superapp.ui.widgets.AdditionalHeaderIconBlock;
import com.vk.superapp.ui.widgets.HeaderRightImageType;
import com.vk.superapp.ui.widgets.SuperAppWidget;
import com.vk.superapp.ui.widgets.WidgetBasePayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.collections.d;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GridUniWidget extends UniversalWidget {
    /**
     * Android looks up this static field to rebuild widgets from a Parcel; it also carries the
     * JSON parser.
     */
    public static final GridUniWidgetCreator CREATOR = new GridUniWidgetCreator(null);

    public final WidgetIds widgetIds;

    public final String type;

    /**
     * This is the only non-final field declared in this class.
     */
    public QueueSettings queueSettings;

    public final WidgetSettings settings;

    public final String actionTitle;

    public String getActionTitle() {
        return this.actionTitle;
    }

    public final String payloadHash;

    public final Payload payload;

    public final ImageBlock headerIcon;

    /**
     * Like header, blocks and footer, this is copied from the payload in the constructor, so a
     * widget built from a new payload gets new values.
     */
    public final Size gridSize;

    public final Size getGridSize() {
        return this.gridSize;
    }

    public final ImageBlock getHeaderIcon() {
        return this.headerIcon;
    }

    public final BaseBlock header;

    public final BaseBlock getHeader() {
        return this.header;
    }

    public final List<ImageBlock> getBlocks() {
        return this.blocks;
    }

    public final List<ImageBlock> blocks;

    public final BaseBlock footer;

    public final BaseBlock getFooter() {
        return this.footer;
    }

    @Override
    public GridUniWidget withHidden(boolean hidden) {
        // Mask 119 is 0x77, which sets every bit except 0x8, so the copy keeps all the current
        // values and takes only the new WidgetSettings, built from the new hidden flag and the
        // current unremovable flag.
        return copyWithDefaults(this, (WidgetIds)null, (String)null, (QueueSettings)null,
                new WidgetSettings(hidden, getSettings().isUnremovable()), (String)null, (String)null, (Payload)null, 119,
                (Object)null);
    }

    @Override
    public SuperAppWidget withPayloadFromJson(JSONObject json, WidgetObjects objects, String payloadHash) {
        try {
            Payload payload = Payload.CREATOR.fromJson(json, objects);
            // With a null payload, mask 127 (0x7F) keeps every current value and yields an
            // unchanged copy. Otherwise mask 31 (0x1F) keeps ids, type, queue settings, settings
            // and action title, while the new payload and hash are used, the hash falling back to
            // the current one when none is given.
            return (payload == null) ? copyWithDefaults(this, (WidgetIds)null, (String)null, (QueueSettings)null, (WidgetSettings)null, (String)null, (String)null, (Payload)null, 127, (Object)null) : copyWithDefaults(this, (WidgetIds)null, (String)null, (QueueSettings)null, (WidgetSettings)null, (String)null, (payloadHash != null) ? payloadHash : getPayloadHash(), payload, 31, (Object)null);
        } catch (Throwable thrown) {
            // Any failure from the payload parser, such as the exception for an empty item list,
            // is rethrown unchanged to the caller.
            throw sneakyThrow(thrown);
        }
    }

    public GridUniWidget(Parcel parcel) {
        // Fields are read in the same order that writeToParcel writes them; changing either side
        // alone breaks unparceling.
        this((WidgetIds)parcel.readParcelable(WidgetIds.class.getClassLoader()), parcel.readString(),
                (QueueSettings)parcel.readParcelable(QueueSettings.class.getClassLoader()),
                (WidgetSettings)parcel.readParcelable(WidgetSettings.class.getClassLoader()), parcel.readString(),
                parcel.readString(), (Payload)parcel.readParcelable(Payload.class.getClassLoader()));
    }

    public GridUniWidget(WidgetIds widgetIds, String type, QueueSettings queueSettings, WidgetSettings settings, String actionTitle, String payloadHash, Payload payload) {
        // The superclass receives the track code, weight, action, header icon action and action
        // title taken from the payload, so the payload must not be null here.
        super(widgetIds, type, payload.getBasePayload().getTrackCode(), queueSettings, settings, payload.getBasePayload().getWeight(), payloadHash, payload.getAction(), (payload.getBasePayload().getAdditionalHeaderIcon() == null) ? null : payload.getBasePayload().getAdditionalHeaderIcon().getAction(), actionTitle);
        AdditionalHeaderIconBlock additionalHeaderIconBlock2, additionalHeaderIconBlock1;
        this.widgetIds = widgetIds;
        this.type = type;
        this.queueSettings = queueSettings;
        this.settings = settings;
        this.actionTitle = actionTitle;
        this.payloadHash = payloadHash;
        this.payload = payload;
        this.gridSize = payload.getGridSize();
        this.header = payload.getHeader();
        ImageBlock.Style imageBlockStyle = new ImageBlock.Style(ImageBlock.Style.Size.SMALL, (ImageBlock.Style.Outline)null, null, 6, (DefaultConstructorMarker)null);
        // The header icon is always built, in SMALL style; when the base payload has no additional
        // header icon, its image and action are both null.
        this.headerIcon = new ImageBlock(((additionalHeaderIconBlock1 = payload.getBasePayload().getAdditionalHeaderIcon()) == null) ? null : additionalHeaderIconBlock1.getImage(), imageBlockStyle, ((additionalHeaderIconBlock2 = payload.getBasePayload().getAdditionalHeaderIcon()) == null) ? null : additionalHeaderIconBlock2.getAction(), null, 8, (DefaultConstructorMarker)null);
        this.blocks = payload.getBlocks();
        this.footer = payload.getFooter();
    }

    @Override
    public HeaderRightImageType getHeaderRightImageType() {
        return this.payload.getBasePayload().getHeaderRightImageType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public WidgetIds getIds() {
        return this.widgetIds;
    }

    @Override
    public String getPayloadHash() {
        return this.payloadHash;
    }

    @Override
    public QueueSettings getQueueSettings() {
        return this.queueSettings;
    }

    @Override
    public WidgetSettings getSettings() {
        return this.settings;
    }

    @Override
    public String getType() {
        return this.type;
    }

    public final Payload getPayload() {
        return this.payload;
    }

    public final GridUniWidget copy(WidgetIds widgetIds, String type, QueueSettings queueSettings, WidgetSettings settings, String actionTitle, String payloadHash, Payload payload) {
        // Every argument is required; copyWithDefaults is the way to change only some of them.
        return new GridUniWidget(widgetIds, type, queueSettings, settings, actionTitle, payloadHash, payload);
    }

    @Override
    public String toString() {
        WidgetIds widgetIds = getIds();
        String type = getType();
        QueueSettings queueSettings = getQueueSettings();
        WidgetSettings settings = getSettings();
        String actionTitle = getActionTitle();
        String payloadHash = getPayloadHash();
        Payload payload = this.payload;
        return "GridUniWidget(ids=" + widgetIds + ", type=" + type + ", queueSettings=" + queueSettings + ", settings=" + settings + ", actionTitle=" + actionTitle + ", payloadHash=" + payloadHash + ", payload=" + payload + ')';
    }

    @Override
    public int hashCode() {
        // Hashes the same seven values that equals compares; the fields derived from the payload
        // are covered by payload itself.
        return (((((getIds().hashCode() * 31 + getType().hashCode()) * 31 + getQueueSettings().hashCode()) * 31 + getSettings().hashCode()) * 31 + getActionTitle().hashCode()) * 31 + getPayloadHash().hashCode()) * 31 + this.payload.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof GridUniWidget))
            return false;
        GridUniWidget gridUniWidget = (GridUniWidget)other;
        // Compares only the seven constructor arguments. gridSize, header, headerIcon, blocks and
        // footer are not compared separately because they come from the payload.
        return (!Intrinsics.areEqual(getIds(), gridUniWidget.getIds()) || !Intrinsics.areEqual(getType(), gridUniWidget.getType()) || !Intrinsics.areEqual(getQueueSettings(), gridUniWidget.getQueueSettings()) || !Intrinsics.areEqual(getSettings(), gridUniWidget.getSettings()) || !Intrinsics.areEqual(getActionTitle(), gridUniWidget.getActionTitle()) || !Intrinsics.areEqual(getPayloadHash(), gridUniWidget.getPayloadHash()) || !Intrinsics.areEqual(this.payload, gridUniWidget.payload)) ? false : true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: ids, type, queue
        // settings, settings, action title, payload hash and payload.
        dest.writeParcelable(getIds(), flags);
        dest.writeString(getType());
        dest.writeParcelable(getQueueSettings(), flags);
        dest.writeParcelable(getSettings(), flags);
        dest.writeString(getActionTitle());
        dest.writeString(getPayloadHash());
        dest.writeParcelable(this.payload, flags);
    }

    // Each set bit of mask makes the matching argument fall back to the widget's current value.
    public static GridUniWidget copyWithDefaults(GridUniWidget widget, WidgetIds widgetIds, String type, QueueSettings queueSettings, WidgetSettings settings, String actionTitle, String payloadHash, Payload payload, int mask, Object marker) {
        // The marker argument is not read. With mask 0 every argument is used as given, and with
        // 0x7F the result equals the source widget.
        return widget.copy(
                (mask & 0x1) != 0 ? widget.getIds() : widgetIds,
                (mask & 0x2) != 0 ? widget.getType() : type,
                (mask & 0x4) != 0 ? widget.getQueueSettings() : queueSettings,
                (mask & 0x8) != 0 ? widget.getSettings() : settings,
                (mask & 0x10) != 0 ? widget.getActionTitle() : actionTitle,
                (mask & 0x20) != 0 ? widget.getPayloadHash() : payloadHash,
                (mask & 0x40) != 0 ? widget.payload : payload);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at runtime, so this cast checks nothing and the original throwable is thrown
        // as is; the RuntimeException return type lets callers write a throw statement.
        throw (T) thrown;
    }

    public static final class GridUniWidgetCreator implements Parcelable.Creator<GridUniWidget> {
        public GridUniWidgetCreator() {}

        public GridUniWidgetCreator(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public GridUniWidget createFromParcel(Parcel source) {
            return new GridUniWidget(source);
        }

        @Override
        public GridUniWidget[] newArray(int size) {
            return new GridUniWidget[size];
        }

        public final GridUniWidget fromJson(JSONObject json, WidgetObjects objects) throws Exception {
            // "type" and "payload" are read with getString and getJSONObject, which throw
            // JSONException when the key is absent, while action_title is read with optString, so
            // a missing title does not throw.
            String type = json.getString("type");
            WidgetIds widgetIds = WidgetIds.CREATOR.fromJson(json);
            WidgetSettings settings = WidgetSettings.CREATOR.fromJson(json);
            String actionTitle = json.optString("action_title");
            QueueSettings queueSettings = QueueSettings.CREATOR.fromJson(json);
            Payload payload = Payload.CREATOR.fromJson(json.getJSONObject("payload"), objects);
            // The payload hash is read from the same top-level JSON by the shared SuperAppWidget
            // helper, not from the payload object.
            return new GridUniWidget(widgetIds, type, queueSettings, settings, actionTitle, SuperAppWidget.Companion.parsePayloadHash(json), payload);
        }
    }

    /**
     * Holds the parsed grid content: optional action, grid size, header, image blocks, footer and
     * the common base payload.
     */
    public static final class Payload implements Parcelable {
        public static final PayloadCreator CREATOR = new PayloadCreator(null);

        /**
         * The only field that may be null: hashCode maps a null action to 0.
         */
        public final WebAction action;

        public final WebAction getAction() {
            return this.action;
        }

        public final Size gridSize;

        public final Size getGridSize() {
            return this.gridSize;
        }

        public final BaseBlock header;

        public final BaseBlock getHeader() {
            return this.header;
        }

        public final List<ImageBlock> blocks;

        public final List<ImageBlock> getBlocks() {
            return this.blocks;
        }

        public final BaseBlock footer;

        public final BaseBlock getFooter() {
            return this.footer;
        }

        public final WidgetBasePayload basePayload;

        public final WidgetBasePayload getBasePayload() {
            return this.basePayload;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable((Parcelable)this.action, flags);
            // The enum is written by name and read back in the Parcel constructor with
            // Size.valueOf.
            dest.writeString(this.gridSize.name());
            dest.writeParcelable((Parcelable)this.header, flags);
            // Written as a typed list so the Parcel constructor can rebuild it with
            // createTypedArrayList and ImageBlock.CREATOR.
            dest.writeTypedList(this.blocks);
            dest.writeParcelable((Parcelable)this.footer, flags);
            dest.writeParcelable((Parcelable)this.basePayload, flags);
        }

        public static final class PayloadCreator implements Parcelable.Creator<Payload> {
            public PayloadCreator() {}

            public PayloadCreator(DefaultConstructorMarker marker) {
                this();
            }

            @Override
            public Payload createFromParcel(Parcel source) {
                return new Payload(source);
            }

            @Override
            public Payload[] newArray(int size) {
                return new Payload[size];
            }

            public final Payload fromJson(JSONObject json, WidgetObjects objects) throws Exception {
                BaseBlock parsedHeader = UniversalWidget.Companion.parseHeader(json);
                // A missing header becomes EmptyBlock.INSTANCE, so the header is never null.
                BaseBlock header = parsedHeader == null ? EmptyBlock.INSTANCE : parsedHeader;
                // An unknown or missing size name falls back to MEDIUM.
                String sizeName = json.getJSONObject("root_style").getString("size");
                Size gridSize = Size.MEDIUM;
                if (sizeName != null) {
                    Size parsedSize = null;
                    try {
                        parsedSize = Size.valueOf(sizeName.toUpperCase(Locale.US));
                    } catch (IllegalArgumentException ignored) {}
                    if (parsedSize != null) {
                        gridSize = parsedSize;
                    }
                }
                // One LARGE, SQUARE style object is shared by every item in the grid.
                ImageBlock.Style style = new ImageBlock.Style(ImageBlock.Style.Size.LARGE,
                        ImageBlock.Style.Outline.SQUARE, null, 4, null);
                JSONArray items = json.getJSONArray("items");
                ArrayList<ImageBlock> parsedItems;
                if (items != null) {
                    parsedItems = new ArrayList<>(items.length());
                    int length = items.length();
                    for (int i = 0; i < length; i++) {
                        // Entries that are not JSON objects are skipped, so the grid can have
                        // fewer blocks than the array has entries.
                        JSONObject item = items.optJSONObject(i);
                        if (item != null) {
                            parsedItems.add(ImageBlock.CREATOR.fromJson(item, objects, style));
                        }
                    }
                } else {
                    parsedItems = null;
                }
                List<ImageBlock> blocks;
                if (parsedItems != null) {
                    blocks = d.o0(parsedItems);
                } else {
                    blocks = null;
                }
                // A grid with no parsable items is rejected with a NullPointerException, so every
                // Payload built from JSON has at least one block.
                if (blocks == null || blocks.isEmpty()) {
                    throw new NullPointerException("Failed to parse items");
                }
                BaseBlock parsedFooter = UniversalWidget.Companion.parseFooter(json, objects);
                // As with the header, a missing footer becomes EmptyBlock.INSTANCE.
                BaseBlock footer = parsedFooter == null ? EmptyBlock.INSTANCE : parsedFooter;
                WebAction action = UniversalWidget.Companion.parseAction(json);
                // The base payload is parsed from the same JSON object, and the widget later reads
                // its track code, weight and header icon from it.
                WidgetBasePayload basePayload = WidgetBasePayload.CREATOR.fromJson(json);
                return new Payload(action, gridSize, header, blocks, footer, basePayload);
            }
        }

        public Payload(WebAction action, Size gridSize, BaseBlock header, List<ImageBlock> blocks, BaseBlock footer, WidgetBasePayload basePayload) {
            this.action = action;
            this.gridSize = gridSize;
            this.header = header;
            this.blocks = blocks;
            this.footer = footer;
            this.basePayload = basePayload;
        }

        @Override
        public String toString() {
            WebAction webAction = this.action;
            Size size = this.gridSize;
            BaseBlock baseBlock1 = this.header;
            List<ImageBlock> list = this.blocks;
            BaseBlock baseBlock2 = this.footer;
            WidgetBasePayload widgetBasePayload = this.basePayload;
            return "Payload(action=" + webAction + ", gridSize=" + size + ", header=" + baseBlock1 + ", blocks=" + list + ", footer=" + baseBlock2 + ", basePayload=" + widgetBasePayload + ')';
        }

        @Override
        public int hashCode() {
            WebAction webAction = this.action;
            return (((((webAction == null ? 0 : webAction.hashCode()) * 31 + this.gridSize.hashCode()) * 31 + this.header.hashCode()) * 31 + this.blocks.hashCode()) * 31 + this.footer.hashCode()) * 31 + this.basePayload.hashCode();
        }

        @Override
        public boolean equals(Object other) {
            if (this == other)
                return true;
            if (!(other instanceof Payload))
                return false;
            Payload payload = (Payload)other;
            return (!Intrinsics.areEqual(this.action, payload.action) || this.gridSize != payload.gridSize || !Intrinsics.areEqual(this.header, payload.header) || !Intrinsics.areEqual(this.blocks, payload.blocks) || !Intrinsics.areEqual(this.footer, payload.footer) || !Intrinsics.areEqual(this.basePayload, payload.basePayload)) ? false : true;
        }

        public Payload(Parcel parcel) {
            // Reads the fields in the order that writeToParcel writes them; the size string must
            // be an exact constant name, because valueOf here has no fallback.
            this((WebAction)parcel.readParcelable(WebAction.class.getClassLoader()), GridUniWidget.Size.valueOf(parcel.readString()), (BaseBlock)parcel.readParcelable(BaseBlock.class.getClassLoader()), parcel.createTypedArrayList(ImageBlock.CREATOR), (BaseBlock)parcel.readParcelable(BaseBlock.class.getClassLoader()), (WidgetBasePayload)parcel.readParcelable(WidgetBasePayload.class.getClassLoader()));
        }
    }

    /**
     * The grid size read from root_style.size in the payload JSON; MEDIUM is the fallback for
     * unrecognized names.
     */
    public enum Size {
        MEDIUM,
        LARGE;
    }
}
