package com.vk.im.engine.models.dialogs;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.im.engine.models.DialogBuffer;
import com.vk.im.engine.models.ProfilesInfo;
import com.vk.im.engine.models.WritePermission;

/**
 * A dialog with what a screen needs beside it (its title, as the list showed it); made from the
 * dialog id alone, it holds a bare dialog of that id. It goes into a screen's arguments as a
 * Parcelable.
 */
public class DialogExt implements Parcelable {
    private Dialog dialog;
    private final String title;

    public DialogExt(int dialogId) {
        this(new Dialog(dialogId));
    }

    public DialogExt(Dialog dialog) {
        this(dialog, (String) null);
    }

    public DialogExt(Dialog dialog, String title) {
        this.dialog = dialog;
        this.title = title;
    }

    /** The dialog, titled by the name its profiles give the dialog's peer (null when they lack it). */
    public DialogExt(Dialog dialog, ProfilesInfo profiles) {
        this(dialog, profiles.getProfiles().getName(dialog.getId()));
    }

    /** The dialog's id: its peer id. */
    public int getId() {
        return dialog.getId();
    }

    public Dialog getDialog() {
        return dialog;
    }

    /** The dialog's title, null when unknown. */
    public String getTitle() {
        return title;
    }

    /** Takes the latest state of the dialog. */
    public void setDialog(DialogBuffer<Dialog> buffer) {
        this.dialog = buffer.getValue();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dialog.getId());
        dest.writeInt(dialog.isPinned() ? 1 : 0);
        dest.writeString(dialog.getWritePermission() == null ? null : dialog.getWritePermission().name());
        dest.writeLong(dialog.getNotificationsDisabledUntil());
        dest.writeInt(dialog.notificationsIsUseSound ? 1 : 0);
        dest.writeString(title);
    }

    public static final Creator<DialogExt> CREATOR = new Creator<DialogExt>() {
        @Override
        public DialogExt createFromParcel(Parcel in) {
            Dialog dialog = new Dialog(in.readInt());
            dialog.setPinned(in.readInt() != 0);
            String permission = in.readString();
            dialog.setWritePermission(permission == null ? null : WritePermission.valueOf(permission));
            dialog.setNotificationsDisabledUntil(in.readLong());
            dialog.notificationsIsUseSound = in.readInt() != 0;
            return new DialogExt(dialog, in.readString());
        }

        @Override
        public DialogExt[] newArray(int size) {
            return new DialogExt[size];
        }
    };
}
