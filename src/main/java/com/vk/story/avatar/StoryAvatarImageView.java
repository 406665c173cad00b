/*
 * Shows an avatar image clipped to the path of its border type and, when unseen is set, a ring
 * around it. loadAvatar records the type and rebuilds the path, and onSizeChanged rebuilds it once
 * the real size is known, because before layout the width and height are 0. bindContainer sets
 * unseen and loads the owner's photo, keeping the current shape.
 */
package com.vk.story.avatar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.vk.avatar.api.border.AvatarBorderType;
import com.vk.avatarchange.CropAvatarBorderedPreview;
import com.vk.core.util.Screen;
import com.vk.dto.stories.model.StoriesContainer;
import com.vk.imageloader.view.VKImageView;
import com.vk.imageloader.view.VKImageViewLoadingKt;

import xsna.StoryAvatar;

/**
 * The story avatar that takes its owner's border shape (a circle or a hexagon) and draws a ring
 * around it while the owner has stories the user has not seen.
 */
public final class StoryAvatarImageView extends VKImageView implements StoryAvatar {
    private static final int RING_COLOR = 0xFF5181B8;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path shape = new Path();
    private AvatarBorderType borderType = AvatarBorderType.CIRCLE;
    private boolean unseen;

    public StoryAvatarImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(Screen.dp(2));
        ringPaint.setColor(RING_COLOR);
    }

    @Override
    public void bindContainer(StoriesContainer container, boolean showUnseen) {
        // The ring shows only if the caller allows it and the container reports unseen stories.
        unseen = showUnseen && container.hasUnseen();
        VKImageViewLoadingKt.load(this, container.getOwner() != null ? container.getOwner().getPhoto() : null);
        invalidate();
    }

    @Override
    public VKImageView getImageView() {
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void loadAvatar(String url, AvatarBorderType type) {
        borderType = type != null ? type : AvatarBorderType.CIRCLE;
        updateShape(getWidth(), getHeight());
        VKImageViewLoadingKt.load(this, url);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShape(w, h);
    }

    private void updateShape(int w, int h) {
        shape.reset();
        float inset = unseenInset();
        float cx = w / 2f;
        float cy = h / 2f;
        // The picture is inset by two ring widths whether or not the ring shows: in a 100 px view
        // with a 4 px ring it is clipped to radius 50 - 8 = 42.
        float r = Math.min(w, h) / 2f - inset;
        CropAvatarBorderedPreview.addShape(shape, borderType, cx, cy, r);
    }

    private float unseenInset() {
        return ringPaint.getStrokeWidth() * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(shape);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (unseen) {
            // Drawn after the clip is restored, so the shape does not cut it; the stroke is
            // centred on r, so in the same example it covers 46 to 50 and leaves a gap from 42 to
            // 46 around the picture.
            float r = Math.min(getWidth(), getHeight()) / 2f - ringPaint.getStrokeWidth() / 2;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, ringPaint);
        }
    }
}
