package com.vk.avatarchange;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.vk.avatar.api.border.AvatarBorderType;

import xsna.AvatarPreview;
import xsna.DisplayUnits;

/**
 * The avatar preview that draws the cropped bitmap within the shape of its border type (a circle
 * or a hexagon), positioned by the crop matrix, and outlines that shape.
 */
public final class CropAvatarBorderedPreview extends View implements AvatarPreview {
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final Path shape = new Path();
    private Bitmap bitmap;
    private AvatarBorderType borderType = AvatarBorderType.CIRCLE;

    public CropAvatarBorderedPreview(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DisplayUnits.dpToPx(2));
        borderPaint.setColor(0x1f000000);
    }

    @Override // xsna.AvatarPreview
    public void setAvatarBitmap(Bitmap bitmap, AvatarBorderType avatarBorderType) {
        this.bitmap = bitmap;
        this.borderType = avatarBorderType != null ? avatarBorderType : AvatarBorderType.CIRCLE;
        updateShape(getWidth(), getHeight());
        invalidate();
    }

    public Bitmap getAvatarBitmap() {
        return bitmap;
    }

    public AvatarBorderType getBorderType() {
        return borderType;
    }

    /** The outline the bitmap is clipped to, for the current size and border type. */
    public Path getShape() {
        return shape;
    }

    @Override // xsna.AvatarPreview
    public View getView() {
        return this;
    }

    @Override // xsna.AvatarPreview
    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShape(w, h);
    }

    private void updateShape(int width, int height) {
        shape.reset();
        float inset = borderPaint.getStrokeWidth() / 2f;
        float cx = width / 2f;
        float cy = height / 2f;
        float radius = Math.min(width, height) / 2f - inset;
        if (radius <= 0f) {
            return;
        }
        addShape(shape, borderType, cx, cy, radius);
    }

    /** Adds to the path the border shape of the type around (cx, cy): a hexagon with a vertex at the top, inscribed in the circle of radius r, or that circle. */
    public static void addShape(Path path, AvatarBorderType type, float cx, float cy, float r) {
        if (type == AvatarBorderType.HEXAGON) {
            for (int i = 0; i < 6; i++) {
                double angle = Math.toRadians(60 * i - 90);
                float x = cx + (float) (r * Math.cos(angle));
                float y = cy + (float) (r * Math.sin(angle));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
        } else {
            path.addCircle(cx, cy, r, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shape.isEmpty()) {
            return;
        }
        if (bitmap != null) {
            int save = canvas.save();
            canvas.clipPath(shape);
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
            canvas.restoreToCount(save);
        }
        canvas.drawPath(shape, borderPaint);
    }
}
