package clippreview;

import android.view.View;

import cliplaunch.ClipLaunchParams;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The clips viewer opened from a clip's preview: the preview's image (the viewer grows out of it),
 * its corner radius, and the title, subtitle and whether the viewer opens on the clip's comments.
 */
public final class ClipPreviewLaunchParams extends ClipLaunchParams {
    public final View previewView;
    public final String title;
    public final float cornerRadius;
    public final String subtitle;
    public final String trackCode;
    public final boolean openComments;

    public ClipPreviewLaunchParams(View previewView, String title, float cornerRadius, String subtitle, String trackCode, boolean openComments) {
        this.previewView = previewView;
        this.title = title;
        this.cornerRadius = cornerRadius;
        this.subtitle = subtitle;
        this.trackCode = trackCode;
        this.openComments = openComments;
    }

    public ClipPreviewLaunchParams(View previewView, String title, float cornerRadius, String subtitle, String trackCode, boolean openComments, int mask, DefaultConstructorMarker marker) {
        this(previewView, (mask & 2) != 0 ? null : title, (mask & 4) != 0 ? 0f : cornerRadius, (mask & 8) != 0 ? null : subtitle,
                (mask & 16) != 0 ? null : trackCode, (mask & 32) == 0 && openComments);
    }
}
