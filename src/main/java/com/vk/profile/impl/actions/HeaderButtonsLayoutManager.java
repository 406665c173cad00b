/*
 * A LinearLayoutManager that forces item views of view type 2 to the width held in buttonWidth as
 * they are added, and runs layoutCallback after every finished layout pass. The static sizes are
 * dp values converted to pixels once, when the class loads. buttonWidth is read on each addView,
 * so a new value only affects views added after it is set.
 */
package com.vk.profile.impl.actions;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.core.util.Screen;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class HeaderButtonsLayoutManager extends LinearLayoutManager {
    public static final Companion COMPANION = new Companion(null);
    public static final int BUTTON_WIDTH_SMALL = Screen.dp(76);
    public static final int BUTTON_WIDTH_LARGE = Screen.dp(88);
    public static final int BUTTON_SPACING = Screen.dpRounded(16.5f);
    public Function0<Unit> layoutCallback;
    public int buttonWidth;

    protected HeaderButtonsLayoutManager() {
        super(null);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Runs after the superclass has finished the pass, so the callback sees children at their
        // final positions.
        this.layoutCallback.invoke();
    }

    @Override
    public void addView(View view) {
        if (view == null) {
            return;
        }
        // Only type 2 views are resized; other views keep their own layout params. The width is
        // written before super.addView so the child is measured with it.
        if (getItemViewType(view) == 2) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = this.buttonWidth;
            }
        }
        super.addView(view);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
