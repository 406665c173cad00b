package clipviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vk.core.util.Screen;
import com.vk.dto.common.Image;
import com.vk.dto.common.ImageSize;
import com.vk.imageloader.view.VKImageView;
import com.vk.imageloader.view.VKImageViewLoadingKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import themes.TintableView;

/**
 * A clip's preview: its cover image, the duration at the bottom, a caption above it and, for a clip
 * that can't be played in place, a dimmed cover.
 */
public class ClipPreviewView extends FrameLayout implements TintableView {
    private final VKImageView photo;
    private final TextView durationView;
    private final TextView captionView;

    public ClipPreviewView(Context context, int defStyleRes, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, defStyleRes);
        photo = new VKImageView(context);
        photo.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
        addView(photo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        captionView = label(context, Gravity.BOTTOM | Gravity.START, Screen.dp(24));
        durationView = label(context, Gravity.BOTTOM | Gravity.START, Screen.dp(6));
        updateTint();
    }

    public ClipPreviewView(Context context, int defStyleRes, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? 0 : defStyleRes, (mask & 4) != 0 ? null : attrs, (mask & 8) != 0 ? 0 : defStyleAttr);
    }

    private TextView label(Context context, int gravity, int bottom) {
        TextView view = new TextView(context);
        view.setTextColor(0xFFFFFFFF);
        view.setShadowLayer(2f, 0f, 1f, 0x80000000);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
        params.setMargins(Screen.dp(6), 0, Screen.dp(6), bottom);
        addView(view, params);
        return view;
    }

    /** The cover, which the clips viewer grows out of. */
    public VKImageView getClipPhoto() {
        return photo;
    }

    public TextView getDurationView() {
        return durationView;
    }

    /** Shows the clip: its cover (the size closest to the view's width), its duration in seconds, the caption and the badge over the cover. */
    public void bind(Image image, int duration, CharSequence caption, boolean restricted, Drawable badge) {
        ImageSize size = image == null ? null : image.findSize(Math.max(getWidth(), Screen.dp(79)));
        VKImageViewLoadingKt.load(photo, size == null ? null : size.getUrl());
        photo.setAlpha(restricted ? 0.4f : 1f);
        photo.setForeground(badge);
        durationView.setText(String.format(java.util.Locale.US, "%d:%02d", duration / 60, duration % 60));
        captionView.setText(caption);
        captionView.setVisibility(caption == null || caption.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /** The placeholder under the cover takes the theme's highlight colour. */
    @Override
    public void updateTint() {
        android.util.TypedValue value = new android.util.TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.colorControlHighlight, value, true)) {
            setBackgroundColor(value.data);
        }
    }
}
