/*
 * Draws a horizontal slider whose value lies between a minimum and maximum set in XML. It draws a
 * rounded bar split at the current value into two colors, a row of evenly spaced rounded ticks,
 * and a filled, outlined circular thumb on top. onSizeChanged turns the view size, paddings and
 * thumb radius into the track geometry (start, length, vertical offsets, tick spacing) that onDraw
 * and onTouchEvent both use. A drag that starts near the thumb moves it by each finger delta,
 * clamped to the track, and converts its x back to a value through setValue. setValue clamps the
 * value, repositions the thumb, optionally reports the change to the ChangeListener and requests a
 * redraw.
 */
package com.vk.photo.editor.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.IntIterator;
import kotlin.ranges.RangesKt;
import com.syvitix.android.R;

public final class TickSeekbar extends View {
    public static final Companion Companion = new Companion(null);
    public final int activeColor;
    public final Paint activePaint;
    public final float barCornerRadius;
    public final float barHeight;
    /**
     * Receives progress callbacks and start/stop tracking callbacks. When it is null, no callbacks
     * are made.
     */
    public ChangeListener changeListener;
    /**
     * True from an accepted ACTION_DOWN until the next UP or POINTER_UP. Move events are ignored
     * while it is false.
     */
    public boolean dragging;
    public final int inactiveColor;
    public final Paint inactivePaint;
    /**
     * The finger's x from the previous event. Drag deltas are measured from this value, not from
     * the down position.
     */
    public float lastTouchX;
    public final float maxValue;
    public final float minValue;
    public final float thumbRadius;
    public final int thumbColor;
    public final Paint thumbPaint;
    public final int thumbStrokeColor;
    public final Paint thumbStrokePaint;
    public final float thumbStrokeWidth;
    public float thumbX;
    public float thumbY;
    public final int tickColor;
    public final int tickCount;
    public final float tickHeight;
    public final Paint tickPaint;
    public final float tickRadius;
    /**
     * The gap between adjacent ticks, derived in onSizeChanged from the full view width.
     */
    public float tickStep;
    public float tickTop;
    public final float tickWidth;
    /**
     * Set by ACTION_CANCEL and cleared by the next accepted ACTION_DOWN, which is the only time
     * onStartTrackingTouch is called.
     */
    public boolean touchCancelled;
    public float trackLength;
    public float trackStart;
    public float trackTop;
    /**
     * The current value, kept within minValue..maxValue by setValue. The thumb's x is derived from
     * it.
     */
    public float value;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public interface ChangeListener {
        void onProgressChanged(TickSeekbar tickSeekbar, float f);

        void onStartTrackingTouch(TickSeekbar tickSeekbar);

        void onStopTrackingTouch(TickSeekbar tickSeekbar);
    }

    public TickSeekbar(Context context) {
        this(context, null, 0, 0, 14, null);
    }

    public TickSeekbar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 0, 12, null);
    }

    public TickSeekbar(Context context, AttributeSet attributeSet, int i) {
        this(context, attributeSet, i, 0, 8, null);
    }

    public TickSeekbar(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        // Attributes resolve against the theme using the given style attribute. The style resource
        // argument goes only to the View super constructor.
        TypedArray typedArrayObtainStyledAttributes = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.TickSeekbar, i, 0);
        try {
            this.minValue = typedArrayObtainStyledAttributes.getFloat(R.styleable.TickSeekbar_tickSeekbarMinValue, 0.0f);
            float f = typedArrayObtainStyledAttributes.getFloat(R.styleable.TickSeekbar_tickSeekbarMaxValue, 100.0f);
            this.maxValue = f;
            float f2 = typedArrayObtainStyledAttributes.getFloat(R.styleable.TickSeekbar_tickSeekbarDefaultValue, 50.0f);
            this.value = f2;
            // minValue must be strictly below maxValue; otherwise the value-to-position divisions
            // by (max - min) would divide by zero. The defaults 0 and 100 pass this check.
            if (!(this.minValue < f)) {
                throw new IllegalStateException(("minValue should be less than maxValue, got " + this.minValue + " <= " + f).toString());
            }
            // The default value must lie within the range, inclusive. For example, 120 with 0..100
            // throws.
            if (!(f2 >= this.minValue && f2 <= f)) {
                throw new IllegalStateException(("defaultValue should be bounded in between minValue and maxValue, got " + this.value + " in " + this.minValue + ".." + this.maxValue).toString());
            }
            this.activeColor = typedArrayObtainStyledAttributes.getColor(R.styleable.TickSeekbar_tickSeekbarActiveColor, 0);
            this.barHeight = typedArrayObtainStyledAttributes.getDimension(R.styleable.TickSeekbar_tickSeekbarBarHeight, 0.0f);
            this.inactiveColor = typedArrayObtainStyledAttributes.getColor(R.styleable.TickSeekbar_tickSeekbarInactiveColor, 0);
            this.barCornerRadius = typedArrayObtainStyledAttributes.getDimension(R.styleable.TickSeekbar_tickSeekbarBarCornerRadius, 0.0f);
            this.thumbColor = typedArrayObtainStyledAttributes.getColor(R.styleable.TickSeekbar_tickSeekbarThumbColor, 0);
            this.thumbRadius = typedArrayObtainStyledAttributes.getDimension(R.styleable.TickSeekbar_tickSeekbarThumbRadius, 0.0f);
            this.thumbStrokeColor = typedArrayObtainStyledAttributes.getColor(R.styleable.TickSeekbar_tickSeekbarThumbStrokeColor, 0);
            this.thumbStrokeWidth = typedArrayObtainStyledAttributes.getDimension(R.styleable.TickSeekbar_tickSeekbarThumbStrokeWidth, 0.0f);
            this.tickColor = typedArrayObtainStyledAttributes.getColor(R.styleable.TickSeekbar_tickSeekbarTickColor, 0);
            this.tickCount = typedArrayObtainStyledAttributes.getInteger(R.styleable.TickSeekbar_tickSeekbarTickCount, 0);
            this.tickHeight = typedArrayObtainStyledAttributes.getDimension(R.styleable.TickSeekbar_tickSeekbarTickHeight, 0.0f);
            this.tickRadius = typedArrayObtainStyledAttributes.getDimension(R.styleable.TickSeekbar_tickSeekbarTickRadius, 0.0f);
            this.tickWidth = typedArrayObtainStyledAttributes.getDimension(R.styleable.TickSeekbar_tickSeekbarTickWidth, 0.0f);
            typedArrayObtainStyledAttributes.recycle();
            // Flag 1 is ANTI_ALIAS_FLAG, so the ticks, bar halves and thumb draw with smooth
            // edges.
            Paint paint = new Paint(1);
            paint.setColor(this.tickColor);
            this.tickPaint = paint;
            Paint paint2 = new Paint(1);
            paint2.setColor(this.activeColor);
            this.activePaint = paint2;
            Paint paint3 = new Paint(1);
            paint3.setColor(this.inactiveColor);
            this.inactivePaint = paint3;
            Paint paint4 = new Paint(1);
            paint4.setColor(this.thumbColor);
            this.thumbPaint = paint4;
            Paint paint5 = new Paint(1);
            paint5.setColor(this.thumbStrokeColor);
            paint5.setStrokeWidth(this.thumbStrokeWidth);
            // This paint strokes instead of filling, which draws a ring of thumbStrokeWidth around
            // the thumb.
            paint5.setStyle(Paint.Style.STROKE);
            this.thumbStrokePaint = paint5;
        } catch (Throwable th) {
            // The attribute array is recycled on failure too, including when the range checks
            // above throw, and then the exception is rethrown.
            typedArrayObtainStyledAttributes.recycle();
            throw th;
        }
    }

    public final void drawThumb(Canvas canvas) {
        if (canvas != null) {
            canvas.drawCircle(this.thumbX, this.thumbY, this.thumbRadius, this.thumbPaint);
        }
        if (canvas != null) {
            // The outline is drawn after the fill so it stays visible over the fill's edge.
            canvas.drawCircle(this.thumbX, this.thumbY, this.thumbRadius, this.thumbStrokePaint);
        }
    }

    public final void drawTicks(Canvas canvas) {
        if (canvas != null) {
            float f = this.tickTop;
            float f2 = f + this.tickHeight;
            Iterator<Integer> it = RangesKt.until(0, this.tickCount).iterator();
            while (it.hasNext()) {
                // Tick i's left edge is trackStart + i*(tickStep + tickWidth). For example, a
                // width of 300 with 5 ticks 4 px wide gives tickStep (300 - 20)/4 = 70, so with
                // trackStart 20 the ticks start at 20, 94, 168 and so on.
                float fNextInt = this.trackStart + (((IntIterator) it).nextInt() * (this.tickStep + this.tickWidth));
                canvas.drawRoundRect(fNextInt, f, this.tickWidth + fNextInt, f2, this.tickRadius, this.tickRadius, this.tickPaint);
            }
        }
    }

    // Draws the part up to the current value with inactivePaint and the rest with activePaint.
    public final void drawTrack(Canvas canvas) {
        if (canvas != null) {
            float f = this.trackStart;
            float f2 = this.trackLength + f;
            float f3 = this.value;
            float f4 = this.minValue;
            // The split x is trackStart plus the value's fraction of the range times trackLength.
            // For example, start 20, length 260 and value 25 in 0..100 give 20 + 65 = 85.
            float f5 = f + (((f2 - f) * (f3 - f4)) / (this.maxValue - f4));
            float f6 = this.trackTop;
            float f7 = f6 + this.barHeight;
            canvas.drawRoundRect(f, f6, f5, f7, this.barCornerRadius, this.barCornerRadius, this.inactivePaint);
            canvas.drawRoundRect(f5, f6, f2, f7, this.barCornerRadius, this.barCornerRadius, this.activePaint);
        }
    }

    public final float getCurrentValue() {
        return this.value;
    }

    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        drawTrack(canvas);
        // The call order sets the stacking: track at the bottom, ticks over it, thumb on top.
        drawTicks(canvas);
        drawThumb(canvas);
    }

    @Override // android.view.View
    public void onMeasure(int i, int i2) {
        // Width takes the full spec size plus both horizontal paddings, whatever the mode.
        int size = View.MeasureSpec.getSize(i) + getPaddingStart() + getPaddingEnd();
        int mode = View.MeasureSpec.getMode(i2);
        int size2 = View.MeasureSpec.getSize(i2);
        // Integer.MIN_VALUE is AT_MOST, which uses the smaller of the spec and the minimum height.
        // 1073741824 is EXACTLY, which uses the spec size. UNSPECIFIED falls back to the minimum
        // height.
        if (mode != Integer.MIN_VALUE) {
            size2 = mode != 1073741824 ? getMinimumHeight() : size2;
        } else {
            size2 = Math.min(size2, getMinimumHeight());
        }
        setMeasuredDimension(size, size2);
    }

    @Override // android.view.View
    public void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        float f = i;
        // The track is inset by one thumb radius at each end, inside the paddings, so the thumb
        // circle fits at both extremes. For example, width 300, radius 12 and paddings of 8 give a
        // length of 300 - 24 - 16 = 260, starting at 20.
        this.trackLength = (f - (this.thumbRadius * 2)) - getPaddingStart() - getPaddingEnd();
        float paddingStart = this.thumbRadius + getPaddingStart();
        this.trackStart = paddingStart;
        float f2 = i2;
        this.trackTop = (f2 - this.barHeight) / 2;
        float f3 = this.value;
        float f4 = this.minValue;
        // Places the thumb at the value's fraction of the track, clamped to its ends. Until this
        // method first runs, trackStart and trackLength are both 0.
        this.thumbX = RangesKt.coerceIn(paddingStart + (((f3 - f4) / (this.maxValue - f4)) * this.trackLength), paddingStart, paddingStart + this.trackLength);
        this.thumbY = this.trackTop + ((this.barHeight - this.tickHeight) / 2);
        this.tickTop = (f2 - this.tickHeight) / 2;
        // Splits the width left over after tickCount ticks into tickCount - 1 equal gaps.
        this.tickStep = (f - (this.tickCount * this.tickWidth)) / (this.tickCount - 1);
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent == null) {
            return false;
        }
        float x = motionEvent.getX();
        // Action 3 is ACTION_CANCEL. It only records the flag; it does not end the drag or call
        // the listener.
        if (motionEvent.getAction() == 3) {
            this.touchCancelled = true;
        } else if (CollectionsKt.listOf(new Integer[]{1, 6}).contains(motionEvent.getAction()) && this.dragging) {
            this.dragging = false;
            ChangeListener changeListener = this.changeListener;
            if (changeListener != null) {
                changeListener.onStopTrackingTouch(this);
            }
        } else if (motionEvent.getAction() == 0) {
            // Only touches near the thumb start a drag.
            if (Math.abs(x - this.thumbX) > Resources.getSystem().getDisplayMetrics().density * 48) {
                return false;
            }
            if (this.touchCancelled) {
                ChangeListener changeListener2 = this.changeListener;
                if (changeListener2 != null) {
                    changeListener2.onStartTrackingTouch(this);
                }
                this.touchCancelled = false;
            }
            // A new drag starts from this x, so the thumb moves relative to where it already was
            // instead of jumping to the finger.
            this.dragging = true;
            this.lastTouchX = x;
        } else {
            // Every other action, such as ACTION_MOVE, lands here and does something only during a
            // drag.
            if (!this.dragging) {
                return false;
            }
            float f = x - this.lastTouchX;
            this.lastTouchX = x;
            float fP = RangesKt.coerceIn(this.thumbX + f, this.trackStart, this.trackStart + this.trackLength);
            this.thumbX = fP;
            float f2 = this.minValue;
            // Maps the clamped thumb x back to a value and notifies the listener. For example,
            // trackStart 20, length 260 and the thumb at 150 give 0 + (130/260)*100 = 50 in
            // 0..100.
            setValue$default(this, f2 + (((fP - this.trackStart) / this.trackLength) * (this.maxValue - f2)), false, 2, null);
        }
        return true;
    }

    public final void setOnSeekBarChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public final void setValue(float f, boolean z) {
        // Out-of-range input is clamped first. For example, 150 with 0..100 stores 100 and puts
        // the thumb at the track's right end.
        float fP = RangesKt.coerceIn(f, this.minValue, this.maxValue);
        this.value = fP;
        float f2 = this.minValue;
        float fP2 = ((fP - f2) / (this.maxValue - f2)) * this.trackLength;
        float f3 = this.trackStart;
        this.thumbX = RangesKt.coerceIn(fP2 + f3, f3, this.trackLength + f3);
        // When z is true the update is silent; when false, onProgressChanged is called with the
        // clamped value.
        if (!z) {
            ChangeListener changeListener = this.changeListener;
            if (changeListener != null) {
                changeListener.onProgressChanged(this, this.value);
            }
        }
        // A redraw is requested whether or not the listener was called.
        invalidate();
    }

    public TickSeekbar(Context context, AttributeSet attributeSet, int i, int i2, int i3, DefaultConstructorMarker defaultConstructorMarker) {
        // Mask bits 2, 4 and 8 set the attribute set to null and both style arguments to 0. The
        // shorter constructors pass masks 14, 12 and 8.
        this(context, (i3 & 2) != 0 ? null : attributeSet, (i3 & 4) != 0 ? 0 : i, (i3 & 8) != 0 ? 0 : i2);
    }

    public static void setValue$default(TickSeekbar tickSeekbar, float f, boolean z, int i, Object obj) {
        // Mask bit 2 sets z to false, so the listener is notified. onTouchEvent passes mask 2.
        if ((i & 2) != 0) {
            z = false;
        }
        tickSeekbar.setValue(f, z);
    }
}
