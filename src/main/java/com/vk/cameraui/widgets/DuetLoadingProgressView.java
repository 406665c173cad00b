/*
 * A framed loading panel for a duet camera flow that inflates a layout holding a circular progress
 * view, a title and an icon. It switches them between a loading state, an error state and a
 * percent readout. Callers push progress through setProgress, which stores it in the progress view
 * and then rewrites the title as a whole percent. Taps on the progress view run the optional
 * cancel callback. onMeasure forces an exact width no smaller than a dimension resource.
 */
package com.vk.cameraui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vk.core.extensions.ViewExtKt;
import com.syvitix.android.ui.CircularProgressView;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import xsna.R;
import xsna.ResourceExt;

public final class DuetLoadingProgressView extends FrameLayout {
    public final ImageView iconView;
    public Function0<Unit> onCancelClick;
    public final CircularProgressView progressView;
    public final TextView titleView;

    public DuetLoadingProgressView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public DuetLoadingProgressView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        // Mask bit 2 marks attributeSet as omitted and bit 4 marks the style attribute as omitted.
        // The two-argument constructor passes 4, so only the style defaults to 0 and the given
        // attributeSet is kept.
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    public static final void invokeCancelClick(DuetLoadingProgressView loadingView, View view) {
        Function0<Unit> callback;
        // With no callback set, a tap on the progress view does nothing.
        if (loadingView.onCancelClick == null || (callback = loadingView.onCancelClick) == null) {
            return;
        }
        callback.invoke();
    }

    public final void showLoading() {
        // The progress ring is hidden in this state, so only the icon and the loading title show.
        ViewExtKt.hide(this.progressView);
        this.iconView.setImageResource(R.drawable.camera_loading_state_icon);
        this.titleView.setText(getContext().getString(R.string.camera_duet_title_loading));
    }

    public final void showError() {
        ViewExtKt.hide(this.progressView);
        this.iconView.setImageResource(R.drawable.camera_error_state_icon);
        this.titleView.setText(getContext().getString(R.string.camera_duet_title_error));
    }

    public final void setProgress(float f) {
        this.progressView.setProgress(f);
        // The title is rebuilt after every progress change, so it replaces any loading or error
        // title set earlier.
        updateProgressText();
    }

    public final float getProgress() {
        return this.progressView.getProgress();
    }

    public final void setOnCancelClick(Function0<Unit> function) {
        this.onCancelClick = function;
    }

    public final Function0<Unit> getOnCancelClick() {
        return this.onCancelClick;
    }

    public final void updateProgressText() {
        TextView textView = this.titleView;
        String string = getContext().getString(R.string.camera_loading_progress_percent);
        // Progress is read as a fraction. For example, 0.456 becomes 45.6, and the int cast
        // truncates it to 45, which is then formatted into the string resource.
        String format = String.format(string, Arrays.copyOf(new Object[]{Integer.valueOf((int) (this.progressView.getProgress() * 100))}, 1));
        textView.setText(format);
    }

    @Override
    public void onMeasure(int i, int i2) {
        // resolveSize(0, spec) returns the spec size only in EXACTLY mode and 0 otherwise, so a
        // wrap-content width ends up exactly at the minimum. The larger value is passed on as
        // MeasureSpec.EXACTLY (1073741824), and the height spec is left unchanged.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(Math.max(FrameLayout.resolveSize(0, i), ResourceExt.dimenPx(getContext(), R.dimen.camera_loading_progress_min_width)), 1073741824), i2);
    }

    public DuetLoadingProgressView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // The layout is inflated with attachToRoot true, so its views become children of this
        // frame and the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.camera_duet_loading_progress_view, this, true);
        setBackgroundResource(R.drawable.camera_loading_progress_background);
        CircularProgressView circularProgressView = (CircularProgressView) findViewById(R.id.camera_duet_progress);
        // The listener reads onCancelClick at click time, so a callback set after construction
        // still takes effect.
        circularProgressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DuetLoadingProgressView.invokeCancelClick(DuetLoadingProgressView.this, view);
            }
        });
        this.progressView = circularProgressView;
        this.titleView = (TextView) findViewById(R.id.camera_duet_title);
        this.iconView = (ImageView) findViewById(R.id.camera_duet_icon);
    }
}
