package xsna;

import com.vk.core.ui.measuring.UiMeasuringScreen;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Creates the UI measuring trackers of the screens. A tracker is built on first use of the
 * returned lazy value.
 */
public final class UiMeasuringTrackers {
    public static final UiMeasuringTrackers INSTANCE = new UiMeasuringTrackers();

    private UiMeasuringTrackers() {
    }

    public Lazy<UiMeasuringTracker> createTracker(UiMeasuringScreen screen, boolean detailed) {
        return LazyKt.lazy(() -> new UiMeasuringTracker(screen, detailed));
    }

    /**
     * The form with defaults: bit 2 of the mask leaves {@code detailed} at false.
     */
    public static Lazy<UiMeasuringTracker> createTracker(UiMeasuringTrackers trackers, UiMeasuringScreen screen, boolean detailed, int mask, Object marker) {
        if ((mask & 2) != 0) detailed = false;
        return trackers.createTracker(screen, detailed);
    }
}
