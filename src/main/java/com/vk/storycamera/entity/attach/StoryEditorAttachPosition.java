/*
 * Describes where an attachment sits in the story editor: an anchor type plus optional horizontal
 * and vertical positions. serializeTo writes the type's ordinal and then the two nullable floats,
 * and the Serializer constructor reads them back in that same order. CREATOR rebuilds instances
 * through that constructor, and the Parcelable methods hand off to the default implementations in
 * Serializer.StreamParcelable.
 */
package com.vk.storycamera.entity.attach;

import android.os.Parcel;

import com.vk.core.serialize.Serializer;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class StoryEditorAttachPosition implements Serializer.StreamParcelable {
    public static final StoryEditorAttachPosition.Companion companion = new StoryEditorAttachPosition.Companion(null);

    public static enum Type {
        CENTER,
        LEFT_TOP;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public final StoryEditorAttachPosition.Type type;
    public final Float horizontalPosition;
    public final Float verticalPosition;
    public static final Serializer.Creator<StoryEditorAttachPosition> CREATOR;


    @Override
    public void serializeTo(Serializer serializer) {
        // Only the ordinal is stored, so LEFT_TOP is written as 1; reordering or inserting Type
        // constants changes how stored values decode.
        serializer.writeInt(this.type.ordinal());
        serializer.writeNullableFloat(this.horizontalPosition);
        serializer.writeNullableFloat(this.verticalPosition);
    }

    public final StoryEditorAttachPosition.Type getType() {
        return this.type;
    }

    public final Float getHorizontalPosition() {
        return this.horizontalPosition;
    }

    public final Float getVerticalPosition() {
        return this.verticalPosition;
    }

    public StoryEditorAttachPosition(StoryEditorAttachPosition.Type type, Float horizontalPosition, Float verticalPosition) {
        super();
        this.type = type;
        this.horizontalPosition = horizontalPosition;
        this.verticalPosition = verticalPosition;
    }

    public StoryEditorAttachPosition(Serializer s) {
        // Java evaluates arguments left to right, so the int and the two floats are read in the
        // order serializeTo wrote them; an ordinal outside Type's range throws
        // ArrayIndexOutOfBoundsException.
        this(StoryEditorAttachPosition.Type.values()[s.readInt()], s.readNullableFloat(), s.readNullableFloat());
    }

    static {
        CREATOR = new Serializer.Creator() {
            @Override
            public Serializer.StreamParcelable createFromSerializer(Serializer serializer) {
                return new StoryEditorAttachPosition(serializer);
            }

            @Override
            public Serializer.StreamParcelable[] newArray(int size) {
                return new StoryEditorAttachPosition[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return Serializer.StreamParcelable.DefaultImpls.describeContents(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Serializer.StreamParcelable.DefaultImpls.writeToParcel(this, dest, flags);
    }
}
