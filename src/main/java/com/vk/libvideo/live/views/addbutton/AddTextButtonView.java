/*
 * A text button for live video that shows or hides itself from a state the presenter supplies.
 * When hidden it fades out over 300 ms, and when shown it appears at once. Clicks and the pause,
 * resume and release calls are forwarded to the attached presenter, and each forward is skipped
 * while no presenter is set.
 */
package com.vk.libvideo.live.views.addbutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import xsna.ViewUtils;

import liveaddbutton.AddButtonView;
import liveaddbutton.AddButtonPresenter;

import com.vk.libvideo.R;

import livevideo.VideoPresenter;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AddTextButtonView extends AppCompatTextView implements AddButtonView {

    public static final Companion Companion = new Companion(null);
    
    /**
     * Set through setPresenter and may be null; every use below checks for that.
     */
    public AddButtonPresenter presenter;
    
    public AddTextButtonView(Context context, AttributeSet attributeSet, int i14) {
        super(context, attributeSet, i14);
    }
    
    /**
     * Bit 2 of the mask replaces attributeSet with null and bit 4 replaces the style with 0; for
     * example, the two-argument constructor passes mask 4, so it keeps its attributeSet and uses
     * style 0.
     */
    public AddTextButtonView(Context context, AttributeSet attributeSet, int i14, int i15, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i15 & 2) != 0 ? (AttributeSet)null : attributeSet, (i15 & 4) != 0 ? 0 : i14);
    }
    
    public AddTextButtonView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }
    @Override 
    public void applyState(String str, boolean possessive_option, AddButtonContract.State state) {
        // Binding runs before the visibility branch, so the click handler is set even when the
        // view is about to fade out.
        bindState(state);
        if (state.isHidden()) {
            // Fade out, then hide the view once the animation ends
            animate().cancel();
            // The view stays laid out while alpha animates down to 0, and it is made invisible
            // only in the end callback.
            animate().alpha(0.0F).setDuration(300L).setListener(new AnimatorListenerAdapter() {
                        @Override 
                        public void onAnimationEnd(Animator param1Animator) {
                            ViewUtils.setVisible((View) AddTextButtonView.this, false);
                        }
                    }).start();
            return;
        }
        // Cancelling first stops a fade still in progress from changing the full opacity set next.
        animate().cancel();
        setAlpha(1.0F);
        ViewUtils.setVisible((View)this, true);
    }
    @Override 
    public AddButtonPresenter getPresenter() {
        return this.presenter;
    }
    
    /**
     * Text and color are applied only for a visible state, while the click handler is assigned
     * again on every call.
     */
    public final void bindState(AddButtonContract.State state) {
        if (!state.isHidden()) {
            setTextColor(getContext().getColor(R.color.live_add_button_text));
            setText(getContext().getString(R.string.live_add_button_label));
        }
        ViewUtils.setOnClick((View)this, clicked -> onButtonClick_bindDsl$lambda$3(this, clicked));
    }
    
    /**
     * Does nothing when no presenter is attached.
     */
    public static final void onButtonClick_bindDsl$lambda$3(AddTextButtonView addTextButtonView, View view) {
        AddButtonPresenter addButtonPresenter = addTextButtonView.presenter;
        if (addButtonPresenter != null) {
            addButtonPresenter.onAddClick();
        }
    }
    @Override 
    public void pause() {
        VideoPresenter videoPresenter = this.presenter;
        if (videoPresenter != null)
            videoPresenter.pause(); 
    }
    @Override 
    public void release() {
        VideoPresenter videoPresenter = this.presenter;
        if (videoPresenter != null)
            videoPresenter.release(); 
        // Also stops any fade still running on this view.
        animate().cancel();
    }
    @Override 
    public void resume() {
        VideoPresenter videoPresenter = this.presenter;
        if (videoPresenter != null)
            videoPresenter.resume(); 
    }
    @Override 
    public void setPresenter(AddButtonPresenter addButtonPresenter) {
        this.presenter = addButtonPresenter;
    }
    @Override 
    public void setVisible(boolean possessive_option) {
        ViewUtils.setVisible((View)this, possessive_option);
    }
    
    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
