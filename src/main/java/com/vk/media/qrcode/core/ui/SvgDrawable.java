/*
 * An Android Drawable that renders SVG source through a renderer chosen by Mode: fit-to-size or
 * tiled, each bounded by maxWidth and maxHeight. The constructor builds and loads the renderer
 * before storing it. The intrinsic size comes from the renderer, and draw, alpha and color filter
 * are all forwarded to it.
 */
package com.vk.media.qrcode.core.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import xsna.FitXySvgRenderer;
import xsna.TiledSvgRenderer;

public final class SvgDrawable extends Drawable {
    public enum Mode {
        FIT_XY, TILED
    }

    public static final Companion COMPANION = new Companion(null);
    public final SvgRenderer renderer;

    /**
     * A null mode makes the enum switch throw NullPointerException; the default branch is reached
     * for no declared constant.
     */
    public SvgDrawable(String source, int maxWidth, int maxHeight, Mode mode) {
        SvgRenderer svgRenderer;
        switch (mode) {
            case FIT_XY:
                svgRenderer = new FitXySvgRenderer(source, maxWidth, maxHeight);
                break;
            case TILED:
                svgRenderer = new TiledSvgRenderer(source, maxWidth, maxHeight);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        // Loads before assignment, so a failing load aborts construction and no unloaded renderer
        // is kept.
        svgRenderer.load();
        renderer = svgRenderer;
    }

    // Default-arguments constructor: bit 8 of the mask selects Mode.FIT_XY
    public SvgDrawable(String source, int maxWidth, int maxHeight, Mode mode, int mask, DefaultConstructorMarker marker) {
        // With mask 8 the passed mode is ignored and FIT_XY is used; with mask 0 the given mode is
        // kept. The marker is not read.
        this(source, maxWidth, maxHeight, (mask & 8) != 0 ? Mode.FIT_XY : mode);
    }

    @Override // android.graphics.drawable.Drawable
    public void draw(Canvas canvas) {
        // Only the bounds' top-left corner is passed; the output size comes from the renderer, not
        // from the bounds' width or height.
        this.renderer.draw(canvas, getBounds().left, getBounds().top);
    }

    @Override // android.graphics.drawable.Drawable
    public int getIntrinsicHeight() {
        return this.renderer.getHeight();
    }

    @Override // android.graphics.drawable.Drawable
    public int getIntrinsicWidth() {
        return this.renderer.getWidth();
    }

    @Override // android.graphics.drawable.Drawable
    public int getOpacity() {
        // Returns a fixed opacity regardless of alpha, color filter or SVG content.
        return -2;
    }

    @Override // android.graphics.drawable.Drawable
    public void setAlpha(int alpha) {
        this.renderer.setAlpha(alpha);
    }

    @Override // android.graphics.drawable.Drawable
    public void setColorFilter(ColorFilter colorFilter) {
        this.renderer.setColorFilter(colorFilter);
    }

    /**
     * Has no members; the marker constructor just delegates to the no-argument one.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
