/*
 * Describes how a news entry attachment is shown: a Layout choice plus an info-enabled flag.
 * Companion.parse reads it from an optional nested "meta" JSON object. serializeTo and CREATOR
 * carry it through the Serializer stream in the same order, layout then flag.
 */
package com.vk.dto.newsfeed;

import android.os.Parcel;

import com.vk.core.serialize.Serializer;

import java.util.Locale;

import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class EntryAttachmentMeta implements Serializer.StreamParcelable
{
    public final Layout layout;
    public final boolean infoEnabled;
    public static final Companion COMPANION;
    public static final Serializer.Creator<EntryAttachmentMeta> CREATOR;
    
    public EntryAttachmentMeta(final Layout layout, final boolean infoEnabled) {
        super();
        this.layout = layout;
        this.infoEnabled = infoEnabled;
    }
    
    public final Layout getLayout() {
        return this.layout;
    }
    
    public final boolean isInfoEnabled() {
        return this.infoEnabled;
    }
    
    @Override
    public int describeContents() {
        return Serializer.StreamParcelable.DefaultImpls.describeContents(this);
    }
    
    @Override
    public void serializeTo(final Serializer serializer) {
        // Layout is written as a Java Serializable enum, and CREATOR casts it back to Layout, so
        // the read order must stay layout first, then the boolean.
        serializer.writeSerializable(this.layout);
        serializer.writeBoolean(this.infoEnabled);
    }
    
    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
        Serializer.StreamParcelable.DefaultImpls.writeToParcel(this, parcel, n);
    }
    
    static {
        COMPANION = new Companion(null);
        CREATOR = new Serializer.Creator<EntryAttachmentMeta>() {
            @Override
            public EntryAttachmentMeta createFromSerializer(final Serializer serializer) {
                final Layout layout = (Layout)serializer.readSerializable();
                return new EntryAttachmentMeta(layout, serializer.readBoolean());
            }
            
            @Override
            public EntryAttachmentMeta[] newArray(final int n) {
                return new EntryAttachmentMeta[n];
            }
        };
    }
    
    public enum Layout
    {
        ROUNDED, 
        WIDE;
        
        public static final Layout[] allValues() {
            return new Layout[] { Layout.ROUNDED, Layout.WIDE };
        }
    }
    
    public static final class Companion
    {
        public Companion() {
        }
        
        public Companion(final DefaultConstructorMarker marker) {
            this();
        }
        
        public final EntryAttachmentMeta parse(final JSONObject jsonObject) {
            final JSONObject optJSONObject = jsonObject.optJSONObject("meta");
            // An absent or non-object "meta" yields null rather than a default instance, so
            // callers must handle null.
            if (optJSONObject == null) {
                return null;
            }
            final Locale root = Locale.ROOT;
            // A missing layout defaults to ROUNDED. The value is upper-cased with Locale.ROOT so
            // matching does not depend on the device locale; for example, "wide" gives WIDE.
            // Unknown names make valueOf throw IllegalArgumentException.
            final String string = optJSONObject.optString("layout", "ROUNDED");
            // info_enabled defaults to true when the key is absent.
            return new EntryAttachmentMeta(Layout.valueOf(string.toUpperCase(root)), optJSONObject.optBoolean("info_enabled", true));
        }
    }
}
