/*
 * Keeps an integer color as a dialog preference. The value is loaded or seeded in
 * onSetInitialValue, written through persistInt whenever setValue runs, and shown as a swatch
 * drawable in the row's widget view each time the row is bound. getContext lazily builds a
 * dialog-themed wrapper context and can hand it out for a single call.
 */
package com.syvitix.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v7.preference.DialogPreference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.vk.im.R;

public class ColorPreference extends DialogPreference {

    private boolean useThemedContext = false;
    private Context themedContext;

    private int defaultValue;
    private int value = 0;

    public ColorPreference(Context context) {
        super(context);
    }

    public ColorPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // This is the only constructor that assigns the widget layout holding the swatch view
        // looked up in onBindViewHolder.
        setWidgetLayoutResource(R.layout.color_preference_widget);
    }

    public ColorPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ColorPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public int getValue() {
        return value;
    }

    public void setValue(final int value) {
        this.value = value;
        persistInt(value);
        // notifyChanged makes the list rebind the row, so onBindViewHolder repaints the swatch
        // with the new value.
        notifyChanged();
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    /**
     * This value is separate from the framework default passed to onSetInitialValue, and
     * getDefaultValue returns only what was stored here.
     */
    public void setDefaultValue(int value){
        defaultValue=value;
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        super.onSetInitialValue(restoreValue, defaultValue);
        if (restoreValue) {
            // -1 is the fallback when nothing was persisted, matching the -1 used below for a
            // missing default and in onGetDefaultValue.
            value = getPersistedInt(-1);
        } else {
            if (defaultValue != null) {
                value = (Integer) defaultValue;
                persistInt(value);
            } else {
                value = -1;
            }
        }

    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, -1);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        final View widgetFrameView = holder.itemView;
        final View widgetView = widgetFrameView.findViewById(R.id.color_pref_widget);
        widgetView.setBackgroundDrawable(new ColorSwatchDrawable(value));
    }


    @Override
    public Context getContext() {
        if (themedContext == null) {
            int theme = (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    ? android.R.style.Theme_Holo_Dialog
                    : android.R.style.Theme_Material_Dialog_Alert;
            themedContext = new ContextThemeWrapper(super.getContext(), theme);
        }
        // The flag is cleared before returning, so only one caller gets the themed wrapper and
        // later calls get the plain context until the flag is set again.
        if (useThemedContext) {
            useThemedContext = false;
            return themedContext;
        } else {
            return super.getContext();
        }
    }
}
