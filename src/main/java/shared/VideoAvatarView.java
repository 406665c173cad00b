package shared;

import android.content.Context;
import android.graphics.Outline;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.vk.imageloader.view.VKImageView;

/**
 * A moving avatar: the avatar's video at the bound url plays in a circle, muted and looped, over
 * the round image view that holders load a still picture into. With animate the video plays;
 * without it the player stops on its first frame. The player is released when the view leaves
 * the window and made again on the next bind.
 */
public final class VideoAvatarView extends FrameLayout implements AvatarView {
    private final VKImageView imageView;
    private final TextureView textureView;
    @Nullable
    private ExoPlayer player;
    @Nullable
    private String boundUrl;

    public VideoAvatarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageView = new VKImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        textureView = new TextureView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
    }

    @Override
    public void bind(String url, boolean animate, AvatarParams params) {
        if (TextUtils.isEmpty(url)) {
            release();
            boundUrl = null;
            textureView.setVisibility(GONE);
            return;
        }
        textureView.setVisibility(VISIBLE);
        ExoPlayer p = player;
        if (p == null) {
            p = new ExoPlayer.Builder(getContext()).build();
            p.setVolume(0f);
            p.setRepeatMode(Player.REPEAT_MODE_ALL);
            p.setVideoTextureView(textureView);
            player = p;
            boundUrl = null;
        }
        if (!url.equals(boundUrl)) {
            boundUrl = url;
            p.setMediaItem(MediaItem.fromUri(Uri.parse(url)));
            p.prepare();
        }
        p.setPlayWhenReady(animate);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public VKImageView getImageView() {
        return imageView;
    }
}
