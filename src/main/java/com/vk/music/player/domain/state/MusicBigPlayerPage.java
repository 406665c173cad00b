/*
 * Names the two pages of the big player and turns a stored page name back into a page.
 * Companion.parse reads its fallback through Companion.getDefaultPage, which reads the enum's
 * static DEFAULT_PAGE, so any name that fails to parse yields CONTROLS.
 */
package com.vk.music.player.domain.state;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum MusicBigPlayerPage {
    CONTROLS,
    TRACK_LIST;

    public static final MusicBigPlayerPage[] allPages() {
        return new MusicBigPlayerPage[]{CONTROLS, TRACK_LIST};
    }

    private static final MusicBigPlayerPage DEFAULT_PAGE = CONTROLS;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final MusicBigPlayerPage getDefaultPage() {
            return MusicBigPlayerPage.getDefaultPage();
        }

        // Falls back to the default page when the name does not match any page
        public final MusicBigPlayerPage parse(String k) {
            Object value;
            try {
                // valueOf is case-sensitive and throws on null or on an unmatched name. The
                // throwable is stored in place of a page so the check below can tell the two
                // apart: for example, "TRACK_LIST" yields TRACK_LIST, while "track_list" or null
                // yields CONTROLS.
                value = MusicBigPlayerPage.valueOf(k);
            } catch (Throwable th) {
                value = th;
            }
            MusicBigPlayerPage defaultPage = getDefaultPage();
            return (MusicBigPlayerPage) (value instanceof Throwable ? defaultPage : value);
        }
    }

    public static final MusicBigPlayerPage getDefaultPage() {
        return DEFAULT_PAGE;
    }
}
