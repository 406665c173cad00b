package xsna;

import android.content.Context;

import com.vk.libvideo.autoplay.VideoAutoPlay;

import java.util.function.Supplier;

/** The autoplay that the screen's focus changes reach: the one its supplier gives at each call. */
public class AutoPlayFocusController {
    private final Context context;
    private final Supplier<VideoAutoPlay> supplier;

    public AutoPlayFocusController(Context context, Supplier<VideoAutoPlay> supplier) {
        this.context = context;
        this.supplier = supplier;
    }

    public VideoAutoPlay getAutoPlay() {
        return supplier.get();
    }
}
