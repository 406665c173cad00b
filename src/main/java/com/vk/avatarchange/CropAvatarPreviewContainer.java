/*
 * A view container that chooses between two avatar preview implementations and forwards each
 * AvatarPreview call to the delegate returned by getDelegate. isPrimaryDelegateEnabled is true
 * only while the avatar preview feature toggle is off. The primary factory builds a bordered
 * preview and the secondary factory builds a plain rounded frame, both from the container's own
 * constructor arguments.
 */
package com.vk.avatarchange;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.vk.avatar.api.border.AvatarBorderType;
import com.vk.toggle.FeaturesHelper;

import xsna.AvatarPreview;
import xsna.DelegateViewContainer;

public final class CropAvatarPreviewContainer extends DelegateViewContainer<AvatarPreview> implements AvatarPreview {
    public CropAvatarPreviewContainer(Context context, AttributeSet attributeSet) {
        // Delegates to the three-argument constructor with a default style attribute of 0.
        this(context, attributeSet, 0);
    }

    public CropAvatarPreviewContainer(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override // xsna.AvatarPreview
    public void setAvatarBitmap(Bitmap bitmap, AvatarBorderType avatarBorderType) {
        getDelegate().setAvatarBitmap(bitmap, avatarBorderType);
    }

    @Override
    public boolean isPrimaryDelegateEnabled() {
        // The check is inverted: turning the toggle on disables the primary bordered preview.
        return !FeaturesHelper.INSTANCE.isAvatarPreviewToggleEnabled();
    }

    @Override // xsna.AvatarPreview
    public View getView() {
        return getDelegate().getView();
    }

    @Override // xsna.AvatarPreview
    public void setMatrix(Matrix matrix) {
        getDelegate().setMatrix(matrix);
    }

    @Override // xsna.DelegateViewContainer
    public AvatarPreview createPrimaryDelegate(Context context, AttributeSet attributeSet, int i) {
        // The same context, attributes and style are passed on, so XML attributes reach the
        // bordered preview.
        return new CropAvatarBorderedPreview(context, attributeSet, i);
    }

    @Override // xsna.DelegateViewContainer
    public AvatarPreview createSecondaryDelegate(Context context, AttributeSet attributeSet, int i) {
        return new CropAvatarPreviewFrame(context, attributeSet, i);
    }
}
