package com.vk.im.engine.models.dialogs;

import com.vk.core.serialize.Serializer;
import com.vk.im.engine.models.WritePermission;
import com.vk.im.engine.models.conversations.BotKeyboard;
import com.vk.im.engine.models.messages.PinnedMsg;

/**
 * A dialog of the user as the chat screens keep it: its peer id and whether the user pinned it.
 */
public class Dialog extends Serializer.StreamParcelableAdapter {
    private int id;
    private boolean pinned;
    private WritePermission writePermission = WritePermission.ENABLED;
    private ChatSettings chatSettings;
    private BotKeyboard botKeyboard;
    private PinnedMsg pinnedMsg;
    private ConversationBar bar;
    /** Server time (ms) until which notifications are off: -1 for ever, 0 not muted. */
    private long notificationsDisabledUntil;
    public boolean notificationsIsUseSound = true;

    public Dialog() {
    }

    public Dialog(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public WritePermission getWritePermission() {
        return writePermission;
    }

    public void setWritePermission(WritePermission writePermission) {
        this.writePermission = writePermission;
    }

    /** The chat's settings, null for a dialog with a user or group. */
    public ChatSettings getChatSettings() {
        return chatSettings;
    }

    public void setChatSettings(ChatSettings chatSettings) {
        this.chatSettings = chatSettings;
    }

    /** Whether this is a channel: a chat whose settings say so. */
    public boolean isChannel() {
        return chatSettings != null && chatSettings.isChannel();
    }

    public BotKeyboard getBotKeyboard() {
        return botKeyboard;
    }

    public void setBotKeyboard(BotKeyboard botKeyboard) {
        this.botKeyboard = botKeyboard;
    }

    /** The message pinned in the dialog, null when none is. */
    public PinnedMsg getPinnedMsg() {
        return pinnedMsg;
    }

    public void setPinnedMsg(PinnedMsg pinnedMsg) {
        this.pinnedMsg = pinnedMsg;
    }

    /** The notice bar the dialog shows above its history, null when none. */
    public ConversationBar getBar() {
        return bar;
    }

    public void setBar(ConversationBar bar) {
        this.bar = bar;
    }

    public long getNotificationsDisabledUntil() {
        return notificationsDisabledUntil;
    }

    public void setNotificationsDisabledUntil(long notificationsDisabledUntil) {
        this.notificationsDisabledUntil = notificationsDisabledUntil;
    }

    /** Whether notifications are off at the server time [serverTime] (ms). */
    public boolean isMuted(long serverTime) {
        return notificationsDisabledUntil == -1L || notificationsDisabledUntil > serverTime;
    }

    /**
     * Writes the dialog's own values: id, pin, write permission and notification settings. The
     * chat settings, keyboard, pinned message and bar are loaded with the dialog, not saved.
     */
    @Override
    public void serializeTo(Serializer s) {
        s.writeInt(id);
        s.writeBoolean(pinned);
        s.writeString(writePermission == null ? null : writePermission.name());
        s.writeLong(notificationsDisabledUntil);
        s.writeBoolean(notificationsIsUseSound);
    }

    public static final Serializer.Creator<Dialog> CREATOR = new Serializer.Creator<Dialog>() {
        @Override
        public Dialog createFromSerializer(Serializer s) {
            Dialog d = new Dialog(s.readInt());
            d.pinned = s.readBoolean();
            String permission = s.readString();
            d.writePermission = permission == null ? null : WritePermission.valueOf(permission);
            d.notificationsDisabledUntil = s.readLong();
            d.notificationsIsUseSound = s.readBoolean();
            return d;
        }

        @Override
        public Dialog[] newArray(int size) {
            return new Dialog[size];
        }
    };

    @Override
    public String toString() {
        return "Dialog(id=" + id + ", pinned=" + pinned + ")";
    }
}
