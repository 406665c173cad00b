/*
 * Turns a comma-separated config string into an ordered list of attach picker tabs.
 * Companion.parse splits the string, maps each piece through Tab.Companion.fromServerName and
 * wraps the result, so the tabs keep the order of the names in the string. Unrecognised names
 * become UNKNOWN and are not dropped, so the list has one entry per piece. The no-argument
 * constructor yields an empty list.
 */
package com.vk.toggle.data;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.CollectionsKt;

public final class AttachPickerTabOrderConfig {
    public static final Companion Companion = new Companion(null);
    public final List<Tab> tabs;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Parses a comma-separated list of tab server names.
        public final AttachPickerTabOrderConfig parse(String str) {
            List parts;
            List tabs;
            // Splits on commas without trimming, so "stories, gallery" gives "stories" and "
            // gallery", and the second maps to UNKNOWN; an empty string gives one empty piece,
            // which becomes a single UNKNOWN.
            parts = kotlin.text.StringsKt.split(str, new String[]{","}, false, 0);
            if (parts.isEmpty()) {
                tabs = CollectionsKt.emptyList();
            } else {
                List<String> list = parts;
                // Presizes the list to the number of parts; collectionSizeOrDefault falls back to
                // 10 only for iterables that are not collections.
                tabs = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                for (String name : list) {
                    tabs.add(Tab.Companion.fromServerName(name));
                }
            }
            return new AttachPickerTabOrderConfig(tabs);
        }
    }

    public enum Tab {
        UNKNOWN,
        STORIES,
        GALLERY,
        MUSIC,
        SERVICES,
        GIFTS,
        MONEY,
        MAP,
        DOCUMENTS,
        POLL,
        GAMES,
        GRAFFITI,
        PHOTO_VK,
        VIDEO_VK;
        
        public static final Companion Companion = new Companion(null);

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final Tab fromServerName(String str) {
                // Matches exactly and with case, so "Stories" returns UNKNOWN; str must be
                // non-null because a string switch dereferences it.
                switch (str) {
                    case "stories":
                        return Tab.STORIES;
                    case "photo_vk":
                        return Tab.PHOTO_VK;
                    case "gallery":
                        return Tab.GALLERY;
                    case "map":
                        return Tab.MAP;
                    case "poll":
                        return Tab.POLL;
                    case "graffiti":
                        return Tab.GRAFFITI;
                    case "games":
                        return Tab.GAMES;
                    case "gifts":
                        return Tab.GIFTS;
                    case "money":
                        return Tab.MONEY;
                    case "music":
                        return Tab.MUSIC;
                    case "documents":
                        return Tab.DOCUMENTS;
                    case "video_vk":
                        return Tab.VIDEO_VK;
                    case "services":
                        return Tab.SERVICES;
                    // Any other name, including the empty string, maps to UNKNOWN rather than
                    // failing.
                    default:
                        return Tab.UNKNOWN;
                }
            }
        }

        public static final Tab[] allValues() {
            return new Tab[]{UNKNOWN, STORIES, GALLERY, MUSIC, SERVICES, GIFTS, MONEY, MAP, DOCUMENTS, POLL, GAMES, GRAFFITI, PHOTO_VK, VIDEO_VK};
        }
    }

    public AttachPickerTabOrderConfig() {
        this(null, 1, null);
    }

    public final List<Tab> getTabs() {
        return this.tabs;
    }

    public AttachPickerTabOrderConfig(List<? extends Tab> list) {
        // Keeps the caller's list reference as the tabs field, without copying it.
        this.tabs = (List<Tab>) list;
    }

    // Default-arguments constructor: falls back to an empty tab list.
    public AttachPickerTabOrderConfig(List list, int i, DefaultConstructorMarker marker) {
        // Bit 0 of i marks the list argument as omitted; the no-argument constructor passes 1, so
        // tabs becomes an empty list.
        this((i & 1) != 0 ? CollectionsKt.emptyList() : list);
    }
}
