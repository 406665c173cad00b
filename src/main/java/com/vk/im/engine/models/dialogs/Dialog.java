package com.vk.im.engine.models.dialogs;

import com.vk.im.engine.models.WritePermission;
import com.vk.im.engine.models.conversations.BotKeyboard;
import com.vk.im.engine.models.messages.PinnedMsg;

/**
 * A dialog of the user as the chat screens keep it: its peer id and whether the user pinned it.
 */
public class Dialog {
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

    @Override
    public String toString() {
        return "Dialog(id=" + id + ", pinned=" + pinned + ")";
    }
}
