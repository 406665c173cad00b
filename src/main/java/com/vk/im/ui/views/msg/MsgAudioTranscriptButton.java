/*
 * Image button that shows either a default or an active icon over a layered background whose
 * second layer is an animated progress indicator. The constructor loads the layer list, reads both
 * icons from XML attributes, then takes layer 0 as the tintable background and layer 1 as the
 * progress animation, hidden at first. A tint list given to setImageTintList colors the icons and
 * progress fully and the background faintly, while setProgressLoading shows the animation and
 * keeps it looping until it is hidden again.
 */
package com.vk.im.ui.views.msg;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.core.content.ContextCompat;

import com.vk.im.R;

import theme.Themable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MsgAudioTranscriptButton extends AppCompatImageView implements Themable {
    public static final Companion Companion = new Companion(null);
    public Drawable activeIcon;
    public Drawable defaultIcon;
    public LayerDrawable layerDrawable;
    public AnimatedVectorDrawable progressDrawable;
    public Drawable backgroundDrawable;

    public MsgAudioTranscriptButton(Context context, AttributeSet attributeSet) {
        // Mask 4 replaces the style attribute with 0, so this constructor never uses a default
        // style.
        this(context, attributeSet, 0, 4, null);
    }

    public MsgAudioTranscriptButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.layerDrawable = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.audio_transcript_button_layers);
        // Must run before initScaleType, because showDefaultIcon sets the image from defaultIcon;
        // with no attributes both icons stay null and the button shows no image.
        readStyledAttributes(attributeSet, context, defStyleAttr);
        // Needs layerDrawable from the line above, since both layers are taken from it.
        initBackground();
        initProgressDrawable();
        initScaleType();
    }

    public final void readStyledAttributes(AttributeSet attributeSet, Context context, int defStyleAttr) {
        if (attributeSet != null) {
            TypedArray typedArrayObtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.MsgAudioTranscriptButton, defStyleAttr, 0);
            this.defaultIcon = typedArrayObtainStyledAttributes.getDrawable(R.styleable.MsgAudioTranscriptButton_defaultIcon);
            this.activeIcon = typedArrayObtainStyledAttributes.getDrawable(R.styleable.MsgAudioTranscriptButton_activeIcon);
            typedArrayObtainStyledAttributes.recycle();
        }
    }

    public final void initBackground() {
        this.backgroundDrawable = this.layerDrawable.getDrawable(0);
        setBackground(this.layerDrawable);
    }

    @Override
    public void setImageTintList(ColorStateList colorStateList) {
        super.setImageTintList(colorStateList);
        // A null tint list leaves the icon, progress and background tints as they were.
        if (colorStateList != null) {
            int defaultColor = colorStateList.getDefaultColor();
            // withAlpha keeps the color's RGB but sets alpha to 25 of 255, about 10% opacity, so
            // the background is a faint version of the icon color.
            int backgroundColor = colorStateList.withAlpha(25).getDefaultColor();
            Drawable defaultIconDrawable = this.defaultIcon;
            if (defaultIconDrawable != null) {
                defaultIconDrawable.setTint(defaultColor);
            }
            Drawable activeIconDrawable = this.activeIcon;
            if (activeIconDrawable != null) {
                activeIconDrawable.setTint(defaultColor);
            }
            this.progressDrawable.setTint(defaultColor);
            this.backgroundDrawable.setTint(backgroundColor);
        }
    }

    public final void setProgressLoading(boolean loading) {
        // Turning loading off only hides the animation; the current run finishes, and the end
        // callback then sees alpha 0 and does not restart it.
        this.progressDrawable.setAlpha(loading ? 255 : 0);
        if (loading) {
            this.progressDrawable.start();
        }
    }

    public final void initProgressDrawable() {
        AnimatedVectorDrawable drawable = (AnimatedVectorDrawable) this.layerDrawable.getDrawable(1);
        this.progressDrawable = drawable;
        // Alpha 0 keeps the progress layer invisible until setProgressLoading(true).
        drawable.setAlpha(0);
        // Restarts the progress animation for as long as it stays visible
        this.progressDrawable.registerAnimationCallback(new Animatable2.AnimationCallback() {
            @Override
            public void onAnimationEnd(Drawable endedDrawable) {
                AnimatedVectorDrawable animatedVectorDrawable = endedDrawable instanceof AnimatedVectorDrawable ? (AnimatedVectorDrawable) endedDrawable : null;
                // A hidden drawable, alpha 0, ends the loop; otherwise each finished run starts
                // the next.
                if (animatedVectorDrawable == null || animatedVectorDrawable.getAlpha() <= 0) {
                    return;
                }
                animatedVectorDrawable.start();
            }
        });
    }

    public final void initScaleType() {
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        showDefaultIcon();
    }

    public final void showActiveIcon() {
        // If the active icon attribute was not set this clears the image.
        setImageDrawable(this.activeIcon);
        setContentDescription(getContext().getText(R.string.audio_transcript_active_description));
    }

    public final void showDefaultIcon() {
        setImageDrawable(this.defaultIcon);
        setContentDescription(getContext().getText(R.string.audio_transcript_default_description));
    }

    @Override
    public void applyTheme() {
    }

    public MsgAudioTranscriptButton(Context context, AttributeSet attributeSet, int defStyleAttr, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 2 drops the attributes and bit 4 replaces the style with 0; for example mask 4 keeps
        // attributeSet but uses style 0. The marker is ignored.
        this(context, (defaultsMask & 2) != 0 ? null : attributeSet, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
