package com.vk.im.engine.models.dialogs;

/**
 * A dialog of the user as the chat screens keep it: its peer id and whether the user pinned it.
 */
public class Dialog {
    private int id;
    private boolean pinned;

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

    @Override
    public String toString() {
        return "Dialog(id=" + id + ", pinned=" + pinned + ")";
    }
}
