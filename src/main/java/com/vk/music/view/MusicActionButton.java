/*
 * Builds a focusable button from an icon view and a title text view, placed by constraints loaded
 * from the music_action_button layout. The four-argument constructor picks the title's text style
 * and reads tint, icon and text from XML attributes. It then adds both children and applies the
 * default constraints. The shorter constructors pass on null attributes, style 0 and resId -1. The
 * tint list is applied only when setIcon runs, so it must be set before the icon. setType switches
 * between the full layout and an icon-only one, and equality compares the type and the title text.
 */
package com.vk.music.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import java.util.Objects;

import com.vk.core.ui.themes.ThemeHelper;
import com.vk.extensions.ViewExtensions;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

import com.vk.music.ui.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MusicActionButton extends ConstraintLayout {

    /**
     * Starts as DEFAULT to match the constraints the constructor applies; setType updates it after
     * changing the layout, and equals and hashCode read it.
     */
    public MusicActionButton.Type type = MusicActionButton.Type.DEFAULT;
    public final ImageView iconView;
    public final TextView titleView;
    /**
     * Stays null unless XML attributes were read or setTintIcon was called; while it is null,
     * setIcon shows drawables untinted.
     */
    public ColorStateList tintList;

    public MusicActionButton(Context context) {
        this(context, null);
    }

    public MusicActionButton(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public MusicActionButton(Context context, AttributeSet attr, int i) {
        this(context, attr, i, -1);
    }

    public MusicActionButton(Context context, AttributeSet attrs, int defStyleAttr, int resId) {
        super(context, attrs, defStyleAttr);
        this.iconView = new AppCompatImageView(getContext());
        TextView textView;

        // A resId other than -1 wins over XML: the title is themed with that style, and the tint,
        // icon and text attributes are not read at all, so tintList stays null.
        if (resId != -1) {
            AppCompatTextView appCompatTextView = new AppCompatTextView(
                    new ContextThemeWrapper(getContext(), resId), null, 0);

            textView = appCompatTextView;
        } else {
            if (attrs != null) {
                // The TypedArray must be recycled, hence the finally block, which runs even if a
                // lookup throws.
                TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.MusicActionButton);

                try {
                    // A missing textStyle yields -1, and the title then falls back to the
                    // context's own theme.
                    int titleStyle = array.getResourceId(R.styleable.MusicActionButton_textStyle, -1);

                    if (titleStyle != -1) {
                        AppCompatTextView appCompatTextView = new AppCompatTextView(
                                new ContextThemeWrapper(getContext(), titleStyle), null, 0);

                        textView = appCompatTextView;
                    } else {
                        AppCompatTextView appCompatTextView = new AppCompatTextView(getContext());

                        textView = appCompatTextView;
                    }

                    // Without an iconTint attribute the icon_tint color resource is used, so a
                    // button built from attributes gets a tint list before the icon below is set.
                    int attrId = array.getResourceId(R.styleable.MusicActionButton_iconTint, R.color.icon_tint);
                    tintList = AppCompatResources.getColorStateList(ThemeHelper.themedContext(), attrId);

                    Drawable icon = array.getDrawable(R.styleable.MusicActionButton_icon);
                    if (icon != null) {
                        // Runs after tintList is assigned above, so an icon from XML is tinted.
                        setIcon(icon);
                    }

                    String title = array.getString(R.styleable.MusicActionButton_text);
                    if (title != null) {
                        // Unlike setText, this does not copy the text into the content
                        // description.
                        textView.setText(title);
                    }
                } finally {
                    array.recycle();
                }
            } else {
                AppCompatTextView appCompatTextView = new AppCompatTextView(getContext());

                textView = appCompatTextView;
            }
        }

        this.titleView = textView;
        // Both children get fixed ids so the constraints cloned from the layout resource can match
        // them; keyboard focus goes to the button itself, not to its children.
        titleView.setId(R.id.title);
        titleView.setFocusable(false);
        titleView.setFocusableInTouchMode(false);
        titleView.setImportantForAccessibility(2);
        iconView.setId(R.id.icon);
        iconView.setFocusableInTouchMode(false);
        iconView.setFocusable(false);
        setFocusable(true);
        addView(iconView);
        addView(titleView);
        // Comes after addView because applyTo constrains only the children already attached.
        applyDefaultLayout();
    }

    // Fills in the defaults for the arguments whose bits are set in mask.
    public MusicActionButton(Context context, AttributeSet attrs, int defStyleAttr, int resId, int mask, DefaultConstructorMarker marker) {
        // For example, mask 14 (2|4|8) replaces attrs, defStyleAttr and resId with null, 0 and -1,
        // the same as the one-argument constructor.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr, (mask & 8) != 0 ? -1 : resId);
    }

    public final MusicActionButton.Type getType() {
        return type;
    }

    public final void setIcon(Drawable icon) {
        if (tintList != null) {
            // mutate() gives the drawable its own state, so tinting it does not recolor other
            // drawables loaded from the same resource.
            Drawable tintedIcon = DrawableCompat.wrap(icon.mutate()); DrawableCompat.setTintList(tintedIcon, tintList);
            iconView.setImageDrawable(tintedIcon);
        } else {
            iconView.setImageDrawable(icon);
        }
    }

    public final void setIcon(int iconRes) {
        // An unresolvable resource yields null and leaves the current icon unchanged.
        Drawable icon = AppCompatResources.getDrawable(getContext(), iconRes);
        if (icon != null) {
            setIcon(icon);
        }
    }

    public final void setText(int textRes) {
        setText(getContext().getString(textRes));
    }

    public final void setText(String text) {
        titleView.setText(text);
        // The same text becomes the focusable button's content description, so accessibility
        // announces the button itself rather than its non-focusable title.
        setContentDescription(text);
    }

    public final void setTintIcon(int attrs) {
        // Only stores the tint list; an icon already shown keeps its old look until setIcon is
        // called again.
        tintList = AppCompatResources.getColorStateList(ThemeHelper.themedContext(), attrs);
    }

    public final void setType(MusicActionButton.Type type) {
        switch (type) {
            case DEFAULT:
                applyDefaultLayout();
                break;
            case COMPACT:
                showIconOnly();
                break;
            default:
                break;
        }
        // Stored after the layout change so that getType and equals see the new mode.
        this.type = type;
    }

    public final void applyDefaultLayout() {
        applyConstraints();
    }

    public final void showIconOnly() {
        applyConstraints();
        // Reapplies the shared constraints first, then hides only the title.
        ViewExtensions.setVisible(titleView, false);
        ViewExtensions.setVisible(iconView, true);
    }

    public final void applyConstraints() {
        ConstraintSet constraintSet = new ConstraintSet();
        // The constraint set is rebuilt from the layout resource on each call and matches children
        // by the ids set in the constructor.
        constraintSet.clone(getContext(), R.layout.music_action_button);
        constraintSet.applyTo(this);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof MusicActionButton)) {
            return false;
        } else {
            MusicActionButton that = (MusicActionButton)other;
            if (this.type != that.type) {
                return false;
            } else {
                // Two buttons are equal when their modes match and their titles hold equal text;
                // icons and tint are not compared.
                return Intrinsics.areEqual(this.titleView.getText(), that.titleView.getText());
            }
        }
    }

    public int hashCode() {
        // Uses the same two values as equals, so equal buttons hash alike.
        return Objects.hash(new Object[]{this.type, this.titleView.getText()});
    }

    public static enum Type {
        COMPACT,
        DEFAULT;
    }
}
