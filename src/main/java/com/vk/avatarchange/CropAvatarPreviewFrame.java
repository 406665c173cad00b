/*
 * Shows the cropped avatar in a single child ImageView. The image is drawn through a matrix that
 * the caller supplies and clipped to a rounded outline whose radius is half the preview size
 * dimension. setAvatarBitmap and setMatrix pass their values straight to that child.
 */
package com.vk.avatarchange;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vk.avatar.api.border.AvatarBorderType;
import com.vk.extensions.ViewExtensions;

import xsna.AvatarPreview;
import com.vk.im.R;
import xsna.DisplayUnits;
import xsna.RoundedOutlineProvider;

public final class CropAvatarPreviewFrame extends FrameLayout implements AvatarPreview {
    public final ImageView imageView;

    public CropAvatarPreviewFrame(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        ImageView imageView = new ImageView(context, attributeSet, i);
        // The MATRIX scale type makes the view use the matrix given to setImageMatrix; other scale
        // types compute their own.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setClipToOutline(true);
        // A radius of half the preview size turns a square image of that size into a circle.
        imageView.setOutlineProvider(new RoundedOutlineProvider(imageView.getResources().getDimension(R.dimen.crop_avatar_preview_size) * 0.5f));
        this.imageView = imageView;
        addView(imageView);
        // 2 dp is converted to pixels and applied as the margin on all four sides of the image.
        int spacing = DisplayUnits.dpToPx(2);
        ViewExtensions.setMargins(imageView, spacing, spacing, spacing, spacing);
    }

    @Override // xsna.AvatarPreview
    public void setAvatarBitmap(Bitmap bitmap, AvatarBorderType avatarBorderType) {
        this.imageView.setImageBitmap(bitmap);
    }

    @Override // xsna.AvatarPreview
    public View getView() {
        // Returns the frame itself rather than the inner image, so callers place and size the
        // whole frame, margins included.
        return this;
    }

    @Override // xsna.AvatarPreview
    public void setMatrix(Matrix matrix) {
        this.imageView.setImageMatrix(matrix);
    }
}
