/*
 * One process-wide collector that every method synchronizes on, so calls from different threads do
 * not interleave. Counts and sticker packs add up across calls until flush sends them as one event
 * and sets them back to zero. Type and duration are plain fields that flush does not reset.
 */
package com.vk.attachpicker.analytics;

import com.syvitix.android.data.StatisticLoader;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects what was used in the story editor (stickers by pack, text, drawing) for the media of
 * one type and duration, and sends it as one "stories_editor_tools" event on flush.
 */
public final class PickerAnalytics {

    private static final PickerAnalytics INSTANCE = new PickerAnalytics();

    private final List<String> stickerPacks = new ArrayList<>();
    private String type;
    private int duration;
    private int emptyStickers;
    private int textStickers;
    private int drawings;
    private boolean saved;

    public static PickerAnalytics getInstance() {
        return INSTANCE;
    }

    public synchronized void setType(String type) {
        this.type = type;
    }

    public synchronized void setDuration(int duration) {
        this.duration = duration;
    }

    public synchronized void logStickers(List<String> packs, boolean saved) {
        stickerPacks.addAll(packs);
        // saved stays true once any logged tool reports a save, and only flush resets it.
        this.saved |= saved;
    }

    public synchronized void logEmptySticker(boolean saved) {
        emptyStickers++;
        this.saved |= saved;
    }

    public synchronized void logTextSticker(boolean saved) {
        textStickers++;
        this.saved |= saved;
    }

    public synchronized void logDrawing(boolean saved) {
        drawings++;
        this.saved |= saved;
    }

    public synchronized void flush() {
        // Nothing is sent while no tool was used, and then saved keeps its value for the next
        // flush.
        if (stickerPacks.isEmpty() && emptyStickers == 0 && textStickers == 0 && drawings == 0) {
            return;
        }
        StatisticLoader.event("stories_editor_tools")
                .put("type", type)
                .put("duration", duration)
                .put("sticker_packs", new JSONArray(stickerPacks))
                .put("empty_stickers", emptyStickers)
                .put("text_stickers", textStickers)
                .put("drawings", drawings)
                .put("saved", saved)
                .commit();
        // Only the tool counters and the saved flag reset here; type and duration keep their last
        // values.
        stickerPacks.clear();
        emptyStickers = 0;
        textStickers = 0;
        drawings = 0;
        saved = false;
    }
}
