/*
 * Builds a bottom sheet of actions in code on each show and lays it over shadowTarget. The one
 * field, sheet, holds what was added, and hide, isShowing and destroy all work from it. show
 * removes any sheet still up before adding the new one, so at most one exists at a time.
 */
package com.vk.im.ui.components.viewcontrollers.dialog_actions_delegate.base;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vk.core.util.Screen;
import com.vk.im.ui.R;
import com.vk.im.ui.components.common.DialogAction;
import com.vk.im.ui.components.common.DialogHeaderEvent;

import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A sheet of dialog actions over a screen: a shadow over [shadowTarget] with one row per action;
 * a tap on a row hands the action on and closes the sheet, a tap on the shadow closes it.
 */
public class BaseDialogActionsDelegate implements DialogHeaderEvent {
    private final ViewGroup shadowTarget;
    private View sheet;

    public BaseDialogActionsDelegate(ViewGroup shadowTarget) {
        this.shadowTarget = shadowTarget;
    }

    @Override
    public void show(List<? extends DialogAction> dialogActions,
                     final Function1<? super DialogAction, Unit> onDialogActionConsumer) {
        hide(false);
        Context context = shadowTarget.getContext();
        FrameLayout shadow = new FrameLayout(context);
        shadow.setId(R.id.vkim_dialog_actions);
        // Translucent black that dims the screen under the list; a tap on this dim area closes the
        // sheet.
        shadow.setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(true);
            }
        });
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        for (final DialogAction action : dialogActions) {
            TextView row = new TextView(context);
            int pad = Screen.dp(16);
            row.setPadding(pad, pad, pad, pad);
            // The label is built from the action's enum name, e.g. CLEAR_HISTORY becomes "clear
            // history"; Locale.US keeps the lowercasing the same whatever the device's language.
            row.setText(action.name().replace('_', ' ').toLowerCase(Locale.US));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is removed before the consumer runs, so a consumer that opens a
                    // new sheet is not undone by this hide.
                    hide(true);
                    onDialogActionConsumer.invoke(action);
                }
            });
            list.addView(row);
        }
        shadow.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Added as the last child, so it is drawn over the rest of shadowTarget and covers all of
        // it.
        shadowTarget.addView(shadow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sheet = shadow;
    }

    @Override
    public void hide(boolean animate) {
        // With no sheet up it does nothing, so repeated calls do no harm.
        if (sheet != null) {
            shadowTarget.removeView(sheet);
            sheet = null;
        }
    }

    public boolean isShowing() {
        return sheet != null;
    }

    public void destroy() {
        hide(false);
    }
}
