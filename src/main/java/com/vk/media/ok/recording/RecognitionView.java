package com.vk.media.ok.recording;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the marker over a recognized gesture (a ring at the point where it was seen, sized by the
 * hand) and, once a recognition starts, fills the ring over {@link #RECOGNITION_MS}; a filled ring
 * accepts the gesture, clearing the marks first dismisses it. The listener hears either answer.
 */
public class RecognitionView extends View {

    public interface RecognitionListener {
        void onRecognitionAccepted();

        void onRecognitionDismissed();
    }

    public static final long RECOGNITION_MS = 600;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final PointF center = new PointF();
    private RecognitionListener listener;
    private ValueAnimator recognition;
    private int size;
    private float progress;
    private boolean hasMark;
    private boolean recognitionsVisible = true;

    public RecognitionView(Context context) {
        this(context, null);
    }

    public RecognitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 3 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.argb(128, 255, 255, 255));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.WHITE);
    }

    public void setRecognitionListener(RecognitionListener listener) {
        this.listener = listener;
    }

    /** Puts the marker at the point, with the given diameter in pixels. */
    public void showRecognitionAt(PointF point, int size) {
        center.set(point);
        this.size = size;
        hasMark = true;
        invalidate();
    }

    public void setRecognitionsVisibility(boolean visible) {
        recognitionsVisible = visible;
        invalidate();
    }

    /** Fills the ring; when it is full the gesture is accepted. A running recognition goes on. */
    public void startRecognition() {
        if (recognition != null) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(RECOGNITION_MS);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (recognition != animation) {
                    return;
                }
                recognition = null;
                progress = 0f;
                invalidate();
                if (listener != null) {
                    if (cancelled) {
                        listener.onRecognitionDismissed();
                    } else {
                        listener.onRecognitionAccepted();
                    }
                }
            }
        });
        recognition = animator;
        animator.start();
    }

    /** Removes the marker; a running recognition is dismissed. */
    public void clearRecognitions() {
        hasMark = false;
        if (recognition != null) {
            recognition.cancel();
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        clearRecognitions();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasMark || !recognitionsVisible || size <= 0) {
            return;
        }
        float radius = size / 2f;
        arcRect.set(center.x - radius, center.y - radius, center.x + radius, center.y + radius);
        canvas.drawOval(arcRect, ringPaint);
        if (progress > 0f) {
            canvas.drawArc(arcRect, -90f, 360f * progress, false, progressPaint);
        }
    }
}
