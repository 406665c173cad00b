/*
 * A frame layout that inflates its own similar-video layout, looks up the preview image, overlay
 * and duration views, and wires them into an autoplay delegate and a binder. The delegate and
 * binder share the same image and overlay views. bind hands an item to the binder, and
 * getAutoPlayDelegate exposes the delegate to callers.
 */
package com.vk.libvideo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.vk.extensions.ViewExtensions;
import com.vk.im.R;
import com.vk.imageloader.view.VKImageView;

import kotlin.jvm.internal.DefaultConstructorMarker;

import xsna.SimilarVideoBinder;
import xsna.SimilarVideoItem;
import xsna.VideoAutoPlayDelegate;
import xsna.VideoDependencies;

public final class SimilarVideoView extends FrameLayout {
    public final VKImageView imageView;
    public final VideoOverlayView overlayView;
    public final VideoAutoPlayDelegate autoPlayDelegate;
    public final SimilarVideoBinder presenter;

    public SimilarVideoView(Context context, AttributeSet attributeSet) {
        // Passes mask 4: bit 2 is clear, so the given attribute set is kept, while bit 4 replaces
        // the style with 0.
        this(context, attributeSet, 0, 4, null);
    }

    public final void bind(SimilarVideoItem item) {
        this.presenter.bind(item);
    }

    public final VideoAutoPlayDelegate getAutoPlayDelegate() {
        return this.autoPlayDelegate;
    }

    // Bits of the mask mark arguments that take their defaults: 2 for attrs, 4 for the style
    public SimilarVideoView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker marker) {
        // Example: mask 6 turns the arguments into null and 0, whatever was passed in.
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    public SimilarVideoView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Attaches the inflated views to this layout, so the child views exist before requireView
        // looks them up below.
        LayoutInflater.from(context).inflate(R.layout.similar_video, this, true);
        this.imageView = (VKImageView) ViewExtensions.requireView(this, R.id.preview);
        this.overlayView = (VideoOverlayView) ViewExtensions.requireView(this, R.id.overlay);
        // The corner radius comes from a dimension resource in pixels.
        this.autoPlayDelegate = new VideoAutoPlayDelegate(this.imageView, this.overlayView, getResources().getDimension(R.dimen.similar_video_radius));
        // Built after the delegate because it takes the delegate as an argument.
        this.presenter = new SimilarVideoBinder(VideoDependencies.get(), this.autoPlayDelegate, this.imageView, this.overlayView, (DurationView) ViewExtensions.requireView(this, R.id.duration));
    }
}
