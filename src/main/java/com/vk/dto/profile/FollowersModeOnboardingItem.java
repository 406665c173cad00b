/*
 * Holds one onboarding item: an id, a title, a description, icon images for light and dark themes,
 * and up to two buttons, each with text and an optional action. It moves between components as an
 * Android Parcelable. writeToParcel writes the fields in a fixed order and ItemCreator reads them
 * back in that order. Each button is preceded by an int flag, 0 for absent and 1 for present.
 * Buttons are written inline through Button.writeToParcel and rebuilt directly through
 * Button.CREATOR. equals and hashCode cover all seven fields.
 */
package com.vk.dto.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.dto.common.Image;
import com.vk.dto.common.Action;

import kotlin.jvm.internal.Intrinsics;

public final class FollowersModeOnboardingItem implements Parcelable {
    /**
     * The Parcelable contract requires this static creator for unmarshalling.
     */
    public static final Parcelable.Creator<FollowersModeOnboardingItem> CREATOR = new ItemCreator();
    public final String description;
    public final Image darkIcons;
    public final int id;
    public final Image lightIcons;
    /**
     * Either button may be null; hashCode, writeToParcel and ItemCreator each handle the null
     * case.
     */
    public final Button primaryButton;
    public final Button secondaryButton;
    public final String title;

    public FollowersModeOnboardingItem(int id, String title, String description, Image lightIcons, Image darkIcons, Button primaryButton, Button secondaryButton) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.lightIcons = lightIcons;
        this.darkIcons = darkIcons;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
    }

    public final Image getDarkIcons() {
        return this.darkIcons;
    }

    public final Image getLightIcons() {
        return this.lightIcons;
    }

    public final Button getPrimaryButton() {
        return this.primaryButton;
    }

    public final Button getSecondaryButton() {
        return this.secondaryButton;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    public final String getTitle() {
        return this.title;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FollowersModeOnboardingItem)) {
            return false;
        }
        FollowersModeOnboardingItem followersModeOnboardingItem = (FollowersModeOnboardingItem) other;
        // Intrinsics.areEqual is a null-safe equals, so two null buttons count as equal.
        return this.id == followersModeOnboardingItem.id && Intrinsics.areEqual(this.title, followersModeOnboardingItem.title) && Intrinsics.areEqual(this.description, followersModeOnboardingItem.description) && Intrinsics.areEqual(this.lightIcons, followersModeOnboardingItem.lightIcons) && Intrinsics.areEqual(this.darkIcons, followersModeOnboardingItem.darkIcons) && Intrinsics.areEqual(this.primaryButton, followersModeOnboardingItem.primaryButton) && Intrinsics.areEqual(this.secondaryButton, followersModeOnboardingItem.secondaryButton);
    }

    public final String getDescription() {
        return this.description;
    }

    public final int getId() {
        return this.id;
    }

    public int hashCode() {
        // Calls hashCode on title, description and both images directly, so those must be
        // non-null; a null primary or secondary button contributes 0.
        int iHashCode = ((((((((((Integer.hashCode(this.id) * 31) + this.title.hashCode()) * 31) + this.description.hashCode()) * 31) + this.lightIcons.hashCode()) * 31) + this.darkIcons.hashCode()) * 31) + (this.primaryButton == null ? 0 : this.primaryButton.hashCode())) * 31;
        Button button = this.secondaryButton;
        return iHashCode + (button != null ? button.hashCode() : 0);
    }

    public String toString() {
        int i = this.id;
        String str = this.title;
        String str2 = this.description;
        Image image = this.lightIcons;
        Image image2 = this.darkIcons;
        Button button = this.primaryButton;
        Button button2 = this.secondaryButton;
        return "FollowersModeOnboardingItem(id=" + i + ", title=" + str + ", description=" + str2 + ", lightIcons=" + image + ", darkIcons=" + image2 + ", primaryButton=" + button + ", secondaryButton=" + button2 + ")";
    }

    /**
     * The write order here must match the argument order in ItemCreator.createFromParcel exactly.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.id);
        parcel.writeString(this.title);
        parcel.writeString(this.description);
        parcel.writeParcelable(this.lightIcons, flags);
        parcel.writeParcelable(this.darkIcons, flags);
        Button button = this.primaryButton;
        // The presence flag lets the reader know whether button fields follow, since no class name
        // is written for them.
        if (button == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            // Writes the button's text and action straight into this parcel, without a class
            // header, so the reader must call Button.CREATOR itself.
            button.writeToParcel(parcel, flags);
        }
        Button button2 = this.secondaryButton;
        if (button2 == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            button2.writeToParcel(parcel, flags);
        }
    }

    /**
     * A single button with a label and an optional action; it can be parcelled on its own or
     * nested inline in an item.
     */
    public static final class Button implements Parcelable {
        public static final Parcelable.Creator<Button> CREATOR = new ButtonCreator();
        public final Action action;
        public final String text;

        public Button(String text, Action action) {
            this.text = text;
            this.action = action;
        }

        public final Action getAction() {
            return this.action;
        }

        public final String getText() {
            return this.text;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Button)) {
                return false;
            }
            Button button = (Button) other;
            return Intrinsics.areEqual(this.text, button.text) && Intrinsics.areEqual(this.action, button.action);
        }

        public int hashCode() {
            int iHashCode = this.text.hashCode() * 31;
            Action action = this.action;
            // The text must be non-null; a null action contributes 0.
            return iHashCode + (action == null ? 0 : action.hashCode());
        }

        public String toString() {
            return "Button(text=" + this.text + ", action=" + this.action + ")";
        }

        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(this.text);
            // writeParcelable records the action's class, so a null action is also stored and
            // comes back as null from readParcelable.
            parcel.writeParcelable(this.action, flags);
        }

        public static final class ButtonCreator implements Parcelable.Creator<Button> {
            public final Button createFromParcel(Parcel in) {
                // Reads in write order: the text first, then the action, using Button's class
                // loader.
                return new Button(in.readString(), (Action) in.readParcelable(Button.class.getClassLoader()));
            }

            public final Button[] newArray(int size) {
                return new Button[size];
            }
        }
    }

    public static final class ItemCreator implements Parcelable.Creator<FollowersModeOnboardingItem> {
        public final FollowersModeOnboardingItem createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so each presence flag is read just before
            // its button. For example, the flags 1 then 0 give a primary button and a null
            // secondary one.
            return new FollowersModeOnboardingItem(in.readInt(), in.readString(), in.readString(), (Image) in.readParcelable(FollowersModeOnboardingItem.class.getClassLoader()), (Image) in.readParcelable(FollowersModeOnboardingItem.class.getClassLoader()), in.readInt() == 0 ? null : Button.CREATOR.createFromParcel(in), in.readInt() == 0 ? null : Button.CREATOR.createFromParcel(in));
        }

        public final FollowersModeOnboardingItem[] newArray(int size) {
            return new FollowersModeOnboardingItem[size];
        }
    }
}
