package shared;

import android.view.View;

import com.vk.imageloader.view.VKImageView;

/**
 * An avatar as its holders use it: binds the avatar at a url, hands out the view to place and
 * the image view that shows the picture.
 */
public interface AvatarView {
    void bind(String url, boolean animate, AvatarParams params);

    View getView();

    VKImageView getImageView();
}
