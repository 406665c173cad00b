/*
 * Holds the style settings for the middle part of a row: three text styles (title, subtitle,
 * second subtitle), one button style, a list of button styles and a vertical alignment. Gson fills
 * the fields from the JSON keys named in @SerializedName, and the Parcelable methods let instances
 * cross Android component boundaries. writeToParcel and MiddleDtoCreator.createFromParcel must
 * handle fields in the same order. Title goes first with no marker. Every later field is preceded
 * by an int presence flag, and the list also carries its size.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class WidgetsKitTypeInformerRootStyleRowMiddleDto implements Parcelable {
    /**
     * Android finds the rebuild logic through this static field, which must be named CREATOR and
     * be non-null for the class to be unparcelled.
     */
    public static final Parcelable.Creator<WidgetsKitTypeInformerRootStyleRowMiddleDto> CREATOR = new MiddleDtoCreator();

    @SerializedName("title")
    private final WidgetsKitTextStyleDto title;

    @SerializedName("subtitle")
    private final WidgetsKitTextStyleDto subtitle;

    @SerializedName("second_subtitle")
    private final WidgetsKitTextStyleDto secondSubtitle;

    @SerializedName("button")
    private final WidgetsKitButtonStyleDto button;

    @SerializedName("buttons")
    private final List<WidgetsKitButtonStyleDto> buttons;

    @SerializedName("vertical_align")
    private final WidgetsKitVerticalAlignDto verticalAlign;

    /**
     * References are stored as given; the buttons list is not copied here, so later changes to the
     * caller's list show through.
     */
    public WidgetsKitTypeInformerRootStyleRowMiddleDto(WidgetsKitTextStyleDto title, WidgetsKitTextStyleDto subtitle, WidgetsKitTextStyleDto secondSubtitle, WidgetsKitButtonStyleDto button, List<WidgetsKitButtonStyleDto> buttons, WidgetsKitVerticalAlignDto verticalAlign) {
        this.title = title;
        this.subtitle = subtitle;
        this.secondSubtitle = secondSubtitle;
        this.button = button;
        this.buttons = buttons;
        this.verticalAlign = verticalAlign;
    }

    @Override
    public int describeContents() {
        // Zero means no special contents, such as file descriptors, are flagged in the parcel.
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WidgetsKitTypeInformerRootStyleRowMiddleDto)) {
            return false;
        }
        WidgetsKitTypeInformerRootStyleRowMiddleDto o = (WidgetsKitTypeInformerRootStyleRowMiddleDto) other;
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so each
        // optional field can be null on either side.
        if (!Intrinsics.areEqual(this.title, o.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.subtitle, o.subtitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.secondSubtitle, o.secondSubtitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.button, o.button)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.buttons, o.buttons)) {
            return false;
        }
        // Vertical alignment is compared by identity rather than by equals.
        return this.verticalAlign == o.verticalAlign;
    }

    @Override
    public int hashCode() {
        // Title is dereferenced directly, so a null title throws NullPointerException here, while
        // each other field adds 0 when null. With all five optional fields null the result is
        // title.hashCode() * 31^5 = title.hashCode() * 28629151, wrapping on int overflow.
        int result = this.title.hashCode();
        int withSubtitle = ((result * 31) + (this.subtitle == null ? 0 : this.subtitle.hashCode())) * 31;
        WidgetsKitTextStyleDto secondSubtitle = this.secondSubtitle;
        int withSecondSubtitle = (withSubtitle + (secondSubtitle == null ? 0 : secondSubtitle.hashCode())) * 31;
        WidgetsKitButtonStyleDto button = this.button;
        int withButton = (withSecondSubtitle + (button == null ? 0 : button.hashCode())) * 31;
        List<WidgetsKitButtonStyleDto> buttons = this.buttons;
        int withButtons = (withButton + (buttons == null ? 0 : buttons.hashCode())) * 31;
        WidgetsKitVerticalAlignDto verticalAlign = this.verticalAlign;
        return withButtons + (verticalAlign != null ? verticalAlign.hashCode() : 0);
    }

    @Override
    public String toString() {
        WidgetsKitTextStyleDto title = this.title;
        WidgetsKitTextStyleDto subtitle = this.subtitle;
        WidgetsKitTextStyleDto secondSubtitle = this.secondSubtitle;
        WidgetsKitButtonStyleDto button = this.button;
        List<WidgetsKitButtonStyleDto> buttons = this.buttons;
        WidgetsKitVerticalAlignDto verticalAlign = this.verticalAlign;
        return "WidgetsKitTypeInformerRootStyleRowMiddleDto(title=" + title + ", subtitle=" + subtitle + ", secondSubtitle=" + secondSubtitle + ", button=" + button + ", buttons=" + buttons + ", verticalAlign=" + verticalAlign + ")";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Title is written with no presence flag, so it must be non-null, and createFromParcel
        // reads it first without checking a flag.
        this.title.writeToParcel(dest, flags);
        WidgetsKitTextStyleDto subtitle = this.subtitle;
        // Flag 0 means absent and nothing follows; flag 1 is followed by the field's own parcel
        // data.
        if (subtitle == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            subtitle.writeToParcel(dest, flags);
        }
        WidgetsKitTextStyleDto secondSubtitle = this.secondSubtitle;
        if (secondSubtitle == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            secondSubtitle.writeToParcel(dest, flags);
        }
        WidgetsKitButtonStyleDto button = this.button;
        if (button == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            button.writeToParcel(dest, flags);
        }
        List<WidgetsKitButtonStyleDto> buttons = this.buttons;
        if (buttons == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            // The element count follows the flag so the reader knows how many items to read. An
            // empty list writes flag 1 and size 0, which stays distinct from a null list.
            dest.writeInt(buttons.size());
            for (WidgetsKitButtonStyleDto item : buttons) {
                item.writeToParcel(dest, flags);
            }
        }
        WidgetsKitVerticalAlignDto verticalAlign = this.verticalAlign;
        if (verticalAlign == null) {
            dest.writeInt(0);
            // Returning after flag 0 keeps the alignment's data from being written for a null
            // value.
            return;
        }
        dest.writeInt(1);
        verticalAlign.writeToParcel(dest, flags);
    }

    public static final class MiddleDtoCreator implements Parcelable.Creator<WidgetsKitTypeInformerRootStyleRowMiddleDto> {

        @Override // android.os.Parcelable.Creator
        public final WidgetsKitTypeInformerRootStyleRowMiddleDto createFromParcel(Parcel parcel) {
            ArrayList<WidgetsKitButtonStyleDto> buttons;
            // Reads must follow writeToParcel's order exactly; reordering any step would make
            // later fields read the wrong bytes.
            WidgetsKitTextStyleDto title = WidgetsKitTextStyleDto.CREATOR.createFromParcel(parcel);
            WidgetsKitTextStyleDto subtitle = parcel.readInt() == 0 ? null : WidgetsKitTextStyleDto.CREATOR.createFromParcel(parcel);
            WidgetsKitTextStyleDto secondSubtitle = parcel.readInt() == 0 ? null : WidgetsKitTextStyleDto.CREATOR.createFromParcel(parcel);
            WidgetsKitButtonStyleDto button = parcel.readInt() == 0 ? null : WidgetsKitButtonStyleDto.CREATOR.createFromParcel(parcel);
            if (parcel.readInt() == 0) {
                buttons = null;
            } else {
                // A size of 0 yields an empty list. A negative size makes the ArrayList
                // constructor throw IllegalArgumentException before the loop runs.
                int size = parcel.readInt();
                buttons = new ArrayList<>(size);
                int i = 0;
                while (i != size) {
                    buttons.add(WidgetsKitButtonStyleDto.CREATOR.createFromParcel(parcel));
                    i++;
                }
            }
            // The alignment flag is read inside the argument list, which Java evaluates after all
            // earlier reads, so it is still consumed last.
            return new WidgetsKitTypeInformerRootStyleRowMiddleDto(title, subtitle, secondSubtitle, button, buttons, parcel.readInt() == 0 ? null : WidgetsKitVerticalAlignDto.CREATOR.createFromParcel(parcel));
        }

        @Override // android.os.Parcelable.Creator
        public final WidgetsKitTypeInformerRootStyleRowMiddleDto[] newArray(int size) {
            // Returns an array of nulls of the requested length, as Parcel needs for typed arrays.
            return new WidgetsKitTypeInformerRootStyleRowMiddleDto[size];
        }
    }
}
