/*
 * Immutable button model with an action, a title, an icon and a style, filled by Gson through the
 * SerializedName keys and passed between Android components as a Parcelable. The parcel layout
 * starts with the action, written through writeParcelable. Each of the other three fields follows
 * as an int presence flag (0 absent, 1 present) and, if present, that field's own inline data. The
 * nested creator reads the parcel back in exactly that order. equals and hashCode both cover all
 * four fields.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class WidgetsKitButtonDto implements Parcelable {
    @SerializedName("action")
    private final WidgetsKitActionDto action;
    @SerializedName("title")
    private final WidgetsKitTextBlockDto title;
    @SerializedName("icon")
    private final WidgetsKitIconDto icon;
    @SerializedName("style")
    private final WidgetsKitButtonStyleDto style;

    /**
     * Android finds this static CREATOR field by reflection to rebuild instances from a Parcel, so
     * its name and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<WidgetsKitButtonDto> CREATOR = new WidgetsKitButtonDtoCreator();
    public WidgetsKitButtonDto(WidgetsKitActionDto widgetsKitActionDto, WidgetsKitTextBlockDto widgetsKitTextBlockDto, WidgetsKitIconDto widgetsKitIconDto, WidgetsKitButtonStyleDto widgetsKitButtonStyleDto) {
        this.action = widgetsKitActionDto;
        this.title = widgetsKitTextBlockDto;
        this.icon = widgetsKitIconDto;
        this.style = widgetsKitButtonStyleDto;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WidgetsKitButtonDto)) {
            return false;
        }
        WidgetsKitButtonDto widgetsKitButtonDto = (WidgetsKitButtonDto) obj;
        return Intrinsics.areEqual(this.action, widgetsKitButtonDto.action) && Intrinsics.areEqual(this.title, widgetsKitButtonDto.title) && Intrinsics.areEqual(this.icon, widgetsKitButtonDto.icon) && Intrinsics.areEqual(this.style, widgetsKitButtonDto.style);
    }

    @Override
    public int hashCode() {
        // action is hashed without a null check, while the other fields contribute 0 when null.
        // The fold is ((a*31 + t)*31 + i)*31 + s. For example, a=1, t=0, i=0, s=2 gives ((31 +
        // 0)*31 + 0)*31 + 2 = 29793.
        int result = this.action.hashCode() * 31;
        WidgetsKitTextBlockDto widgetsKitTextBlockDto = this.title;
        int resultWithTitle = (result + (widgetsKitTextBlockDto == null ? 0 : widgetsKitTextBlockDto.hashCode())) * 31;
        WidgetsKitIconDto widgetsKitIconDto = this.icon;
        int resultWithIcon = (resultWithTitle + (widgetsKitIconDto == null ? 0 : widgetsKitIconDto.hashCode())) * 31;
        WidgetsKitButtonStyleDto widgetsKitButtonStyleDto = this.style;
        return resultWithIcon + (widgetsKitButtonStyleDto != null ? widgetsKitButtonStyleDto.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "WidgetsKitButtonDto(action=" + this.action + ", title=" + this.title + ", icon=" + this.icon + ", style=" + this.style + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeParcelable records the runtime class along with the data, so any Parcelable subtype
        // of WidgetsKitActionDto can be restored. The other fields have fixed types and are
        // written inline behind a flag.
        parcel.writeParcelable(this.action, i);
        WidgetsKitTextBlockDto widgetsKitTextBlockDto = this.title;
        // The flag lets the reader tell an absent title from one that is present, since an absent
        // title writes no data at all.
        if (widgetsKitTextBlockDto == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            widgetsKitTextBlockDto.writeToParcel(parcel, i);
        }
        WidgetsKitIconDto widgetsKitIconDto = this.icon;
        if (widgetsKitIconDto == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            widgetsKitIconDto.writeToParcel(parcel, i);
        }
        WidgetsKitButtonStyleDto widgetsKitButtonStyleDto = this.style;
        if (widgetsKitButtonStyleDto == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            widgetsKitButtonStyleDto.writeToParcel(parcel, i);
        }
    }

    public static final class WidgetsKitButtonDtoCreator implements Parcelable.Creator<WidgetsKitButtonDto> {
        @Override // android.os.Parcelable.Creator
        public final WidgetsKitButtonDto createFromParcel(Parcel parcel) {
            // Reads must mirror writeToParcel: action first, then the title, icon and style flags,
            // each followed by its data. This class's loader is used to find the action's recorded
            // class.
            Parcelable action = parcel.readParcelable(WidgetsKitButtonDto.class.getClassLoader());
            WidgetsKitButtonStyleDto style = null;
            // A zero flag means no title data follows, so the next int read is already the icon's
            // flag.
            WidgetsKitTextBlockDto title = parcel.readInt() == 0 ? null : WidgetsKitTextBlockDto.CREATOR.createFromParcel(parcel);
            WidgetsKitIconDto icon = parcel.readInt() == 0 ? null : WidgetsKitIconDto.CREATOR.createFromParcel(parcel);
            if (parcel.readInt() != 0) {
                style = WidgetsKitButtonStyleDto.CREATOR.createFromParcel(parcel);
            }
            return new WidgetsKitButtonDto((WidgetsKitActionDto) action, title, icon, style);
        }

        @Override // android.os.Parcelable.Creator
        public final WidgetsKitButtonDto[] newArray(int i) {
            return new WidgetsKitButtonDto[i];
        }
    }
}
