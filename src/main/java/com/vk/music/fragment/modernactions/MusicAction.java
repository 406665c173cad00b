package com.vk.music.fragment.modernactions;

/** An item of a music menu: its id and the text it shows. */
public final class MusicAction {
    private final int id;
    private final int title;

    public MusicAction(int id, int title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public int getTitle() {
        return title;
    }

    /** Told of the picked action for [T]; true when it handled the action. */
    public interface Listener<T> {
        boolean onActionClick(MusicAction action, T item);
    }
}
