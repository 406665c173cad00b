package xsna;

/** How a video dialog opens: animated from where the video was, or at once. */
public class VideoDialogParams {
    public final boolean animated;

    public VideoDialogParams(boolean animated) {
        this.animated = animated;
    }
}
