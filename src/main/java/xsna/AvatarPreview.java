package xsna;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import com.vk.avatar.api.border.AvatarBorderType;

/**
 * The preview of an avatar being cropped: shows the bitmap within the border shape, positioned by
 * the crop matrix.
 */
public interface AvatarPreview {
    void setAvatarBitmap(Bitmap bitmap, AvatarBorderType avatarBorderType);

    View getView();

    void setMatrix(Matrix matrix);
}
