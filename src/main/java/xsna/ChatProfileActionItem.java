package xsna;

import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A button row of the chat profile's actions: its icon, its title, whether it is accented, and
 * the attribute that tints its icon (null keeps the icon's own colours).
 */
public abstract class ChatProfileActionItem {
    public final Drawable icon;
    public final CharSequence title;
    public final boolean accent;
    public final Integer iconTintAttr;

    public ChatProfileActionItem(Drawable icon, CharSequence title, boolean accent, Integer iconTintAttr) {
        this.icon = icon;
        this.title = title;
        this.accent = accent;
        this.iconTintAttr = iconTintAttr;
    }

    /** Kotlin's form with defaults: each set bit of mask takes that argument's default (accent: false). */
    public ChatProfileActionItem(Drawable icon, CharSequence title, boolean accent, Integer iconTintAttr, int mask, DefaultConstructorMarker marker) {
        this(icon, title, (mask & 4) != 0 ? false : accent, (mask & 8) != 0 ? null : iconTintAttr);
    }
}
