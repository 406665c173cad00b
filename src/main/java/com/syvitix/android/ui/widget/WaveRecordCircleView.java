/*
 * Draws a fixed circle behind the image and a translucent halo whose radius follows the recorded
 * amplitude. setAmplitude sets a target level and a step per millisecond. onDraw moves the shown
 * level toward the target by the elapsed time and invalidates until it arrives.
 */
package com.syvitix.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vk.audio.AudioRecordConstants;
import com.vk.core.util.Screen;
import com.vk.im.R;

public class WaveRecordCircleView extends ImageView {

    private final Paint haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float targetLevel;
    private float currentLevel;
    private float levelStep;
    private float scale = 1.0f;
    /**
     * Time of the last amplitude change or draw, used to measure the milliseconds between frames.
     */
    private long lastUpdateTime;
    private final float baseRadius;
    private final float minRadius;

    public WaveRecordCircleView(Context context) {
        this(context, null);
    }
    public WaveRecordCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public WaveRecordCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        centerPaint.setColor(context.getResources().getColor(R.color.header_blue));
        haloPaint.setColor(context.getResources().getColor(R.color.header_blue));
        haloPaint.setAlpha(70);
        baseRadius = context.getResources().getDimension(R.dimen.voice_rec_button_size) / 2;
        minRadius = context.getResources().getDimension(R.dimen.voice_rec_min_wave_radius);
    }

    public void setAmplitude(Double amplitude) {
        if (amplitude == null) {
            targetLevel = 0;
        } else {
            double base = Math.abs(AudioRecordConstants.MIN_AMPLITUDE);
            // The level runs from 0 to 1 and grows as the amplitude's magnitude falls below that
            // of MIN_AMPLITUDE. With a base of 60, an amplitude of -15 gives 45/60 = 0.75, and any
            // magnitude of 60 or more gives 0.
            targetLevel = (float) Math.min(base, Math.max(0, base - Math.abs(amplitude))) / (float) base;
        }
        // Spreads the change over about 150 ms of drawing.
        levelStep = (targetLevel - currentLevel) / 150;
        lastUpdateTime = System.currentTimeMillis();
        invalidate();
    }

    public float getScale() {
        return scale;
    }
    public void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }

    public void setPaintColor(int color){
        centerPaint.setColor(color);
        haloPaint.setColor(color);
        // setColor also replaces the alpha, so the halo's translucency is restored here.
        haloPaint.setAlpha(70);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long timeSinceUpdate = System.currentTimeMillis() - lastUpdateTime;
        if (targetLevel != currentLevel) {
            // The level is clamped below, so a long gap between frames cannot carry it past the
            // target in either direction.
            currentLevel += levelStep * timeSinceUpdate;
            if (levelStep > 0) {
                if (currentLevel > targetLevel) {
                    currentLevel = targetLevel;
                }
            } else {
                if (currentLevel < targetLevel) {
                    currentLevel = targetLevel;
                }
            }
            invalidate();
        }
        lastUpdateTime = System.currentTimeMillis();
        if (currentLevel != 0) {
            // The halo is multiplied by scale and grows by up to 40 dp at full level; the center
            // circle keeps baseRadius.
            canvas.drawCircle(getMeasuredWidth() / 2.0f, getMeasuredHeight() / 2.0f, (minRadius + Screen.dpToPxF(40.0f) * currentLevel) * scale, haloPaint);
        }
        canvas.drawCircle(getMeasuredWidth() / 2.0f, getMeasuredHeight() / 2.0f, baseRadius, centerPaint);
        // Called last so the image is drawn over both circles.
        super.onDraw(canvas);
    }
}
