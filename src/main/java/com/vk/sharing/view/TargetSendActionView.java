/*
 * A text view that serves as the send, cancel or open button for one sharing target, with a
 * progress ring layered over its background. bind sets the state, background, text color and
 * label, then reads the target's progress from an optional provider and posts either a progress
 * update or a ring reset. Progress reaches the ring only after the view has drawn since its last
 * background change. setBackground clears the drawn flag, and onDraw sets it and posts any
 * deferred action.
 */
package com.vk.sharing.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vk.sharing.api.dto.Target;

import kotlin.jvm.internal.DefaultConstructorMarker;

import xsna.ProgressRingDrawable;
import xsna.R;
import xsna.ResourceExt;
import xsna.ResourceStrings;
import xsna.SendProgressProvider;

public final class TargetSendActionView extends AppCompatTextView {
    /**
     * Cleared by every setBackground call and set by onDraw; while it is false, progress updates
     * are parked in pendingAction instead of being applied.
     */
    public boolean drawn;
    /**
     * Holds at most one deferred progress update, so a later deferral overwrites an earlier one;
     * onDraw posts it and then clears it.
     */
    public Runnable pendingAction;
    /**
     * Kept as the top layer of every background that bind builds, so progress and resets reach the
     * ring whatever state background lies below it.
     */
    public final ProgressRingDrawable ringDrawable;
    public State state;
    public Drawable sendBackground;
    public Drawable openBackground;
    /**
     * Text color for SEND; otherTextColor serves CANCEL and OPEN and is replaced by
     * setColorAccent.
     */
    public ColorStateList sendTextColor;
    public ColorStateList otherTextColor;

    public enum State {
        SEND,
        CANCEL,
        OPEN;

        State() {
        }

        /**
         * Returns a new array on each call, in declaration order SEND, CANCEL, OPEN.
         */
        public static final State[] allStates() {
            return new State[]{SEND, CANCEL, OPEN};
        }
    }

    public TargetSendActionView(Context context, AttributeSet attributeSet) {
        // Mask 4 keeps attributeSet, because bit 2 is clear, and replaces the style attribute with
        // 0.
        this(context, attributeSet, 0, 4, null);
    }

    public TargetSendActionView(Context context, AttributeSet attributeSet, int i) {
        // Resources are loaded once here. The ring gets a 3500 ms duration, sizes from dimension
        // resources, and the theme's accent color until setColorAccent changes it.
        super(context, attributeSet, i);
        this.state = State.SEND;
        this.sendBackground = ResourcesCompat.getDrawable(context.getResources(), R.drawable.sharing_send_action_background, context.getTheme());
        this.openBackground = ResourcesCompat.getDrawable(context.getResources(), R.drawable.sharing_secondary_action_background, context.getTheme());
        this.sendTextColor = ContextCompat.getColorStateList(context, R.color.sharing_send_action_text);
        this.otherTextColor = ContextCompat.getColorStateList(context, R.color.sharing_secondary_action_text);
        ProgressRingDrawable ring = new ProgressRingDrawable(context);
        ring.setDuration(3500L);
        ring.setRingSize(ResourceExt.dimenPx(context, R.dimen.sharing_progress_ring_size));
        ring.setRingWidth(ResourceExt.dimenPx(context, R.dimen.sharing_progress_ring_width));
        ring.getPaint().setColor(com.vk.core.ui.themes.ThemeUtils.resolveColor(context, R.attr.accent));
        this.ringDrawable = ring;
    }

    public TargetSendActionView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        // Each set mask bit swaps its argument for a default: bit 2 gives a null attribute set and
        // bit 4 gives a zero style attribute, so mask 6 yields (context, null, 0).
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    public static void bind$default(TargetSendActionView view, Target target, State state, SendProgressProvider progressProvider, int mask, Object marker) {
        // Mask bit 4 drops the provider, so bind runs without touching the ring's progress.
        view.bind(target, state, (mask & 4) != 0 ? null : progressProvider);
    }

    public final void bind(Target target, State state, SendProgressProvider progressProvider) {
        this.state = state;
        // Going through the overridden setBackground clears drawn, so any progress posted below
        // waits for the next onDraw.
        setBackground(new LayerDrawable(new Drawable[]{backgroundFor(state), this.ringDrawable}));
        setTextColor(this.state == State.SEND ? this.sendTextColor : this.otherTextColor);
        switch (state) {
            case SEND:
                // usesAlternativeLabels picks the alternative wording for SEND and OPEN; CANCEL
                // has a single label.
                setText(getContext().getString(target.usesAlternativeLabels() ? R.string.sharing_send_alt : R.string.sharing_send));
                break;
            case CANCEL:
                setText(getContext().getString(R.string.sharing_cancel));
                break;
            case OPEN:
                setText(getContext().getString(target.usesAlternativeLabels() ? R.string.sharing_open_alt : R.string.sharing_open));
                // The content description is set only here, for OPEN with alternative labels; the
                // other branches leave whatever was set before.
                if (target.usesAlternativeLabels()) {
                    setContentDescription(getContext().getString(R.string.sharing_open_alt_description));
                    break;
                }
                break;
            default:
                break;
        }
        if (progressProvider != null) {
            float e = progressProvider.getProgress(target);
            // A progress of 0 or more is applied, possibly deferred. A negative value resets the
            // ring only if it is running, so -1 with an idle ring changes nothing.
            if (0.0f <= e) {
                postProgress(e);
            } else if (e < 0.0f && this.ringDrawable.isInProgress()) {
                postReset();
            }
        }
    }

    public final void showSharingError() {
        // Sends the failure message as a local broadcast within the app process; the view's own
        // state does not change.
        Intent intent = new Intent("com.syvitix.android.ACTION_SHARING_ERROR_STATUS");
        intent.putExtra("extra_show_failure_sharing_msg", ResourceStrings.getString(R.string.sharing_failure_message));
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    public final State getCurrentState() {
        return this.state;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawn = true;
        Runnable runnable = this.pendingAction;
        if (runnable != null) {
            // The deferred action is posted rather than run inline, so the ring changes after the
            // current draw pass finishes.
            post(runnable);
        }
        this.pendingAction = null;
    }

    public final Drawable backgroundFor(State state) {
        // CANCEL and OPEN share the secondary background; only SEND uses its own.
        return state != State.SEND ? this.openBackground : this.sendBackground;
    }

    @Override
    public void setBackground(Drawable drawable) {
        // Every background change, including those made by bind, marks the view undrawn so that
        // ring progress waits for the new layers to draw.
        this.drawn = false;
        super.setBackground(drawable);
    }

    public final void setColorAccent(int i) {
        // The send background (when it loaded) and the ring are tinted at once. The new
        // otherTextColor shows only after the next bind, since text color is set there.
        Drawable drawable = this.sendBackground;
        if (drawable != null) {
            DrawableCompat.setTintList(drawable, ColorStateList.valueOf(i));
        }
        this.otherTextColor = ColorStateList.valueOf(i);
        this.ringDrawable.getPaint().setColor(i);
    }

    public final void postProgress(final float f) {
        post(new Runnable() {
            @Override
            public final void run() {
                TargetSendActionView.postProgress$lambda$1(TargetSendActionView.this, f);
            }
        });
    }

    public final void postReset() {
        // A reset is posted but never deferred, so it runs even if the new background has not been
        // drawn yet.
        post(new Runnable() {
            @Override
            public final void run() {
                TargetSendActionView.postReset$lambda$2(TargetSendActionView.this);
            }
        });
    }

    // Progress set before the new background has been drawn is deferred until the next onDraw.
    public static final void postProgress$lambda$1(TargetSendActionView targetSendActionView, float f) {
        if (targetSendActionView.drawn) {
            targetSendActionView.ringDrawable.setProgress(f);
            return;
        }
        // The parked action sets progress directly without the drawn check, because onDraw posts
        // it only after a draw.
        targetSendActionView.pendingAction = () -> postProgress$lambda$1$lambda$0(targetSendActionView, f);
    }

    public static final void postProgress$lambda$1$lambda$0(TargetSendActionView targetSendActionView, float f) {
        targetSendActionView.ringDrawable.setProgress(f);
    }

    public static final void postReset$lambda$2(TargetSendActionView targetSendActionView) {
        targetSendActionView.ringDrawable.reset();
    }
}
