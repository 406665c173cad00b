/*
 * Turns raw integer PCM encoding codes into enum constants. Each constant stores its code, and a
 * static initializer fills an insertion-ordered map from code to constant once, when the class
 * loads. Companion.fromValue reads that shared map and returns NO_VALUE for any code the map
 * lacks.
 */
package one.video.player.audio;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

/**
 * Формат кодирования PCM
 */
public enum PcmEncoding {
    NO_VALUE(-1),
    ENCODING_INVALID(0),
    ENCODING_PCM_8BIT(3),
    ENCODING_PCM_16BIT(2),
    ENCODING_PCM_16BIT_BIG_ENDIAN(268435456),
    ENCODING_PCM_24BIT(536870912),
    ENCODING_PCM_32BIT(805306368),
    ENCODING_PCM_FLOAT(4);

    public static final PcmEncoding.Companion Companion = new PcmEncoding.Companion((DefaultConstructorMarker)null);
    private static final Map<Integer, PcmEncoding> types;
    private final int value;

    private PcmEncoding(int value) {
        this.value = value;
    }

    public static final PcmEncoding[] getAll() {
        return new PcmEncoding[]{NO_VALUE, ENCODING_INVALID, ENCODING_PCM_8BIT, ENCODING_PCM_16BIT, ENCODING_PCM_16BIT_BIG_ENDIAN, ENCODING_PCM_24BIT, ENCODING_PCM_32BIT, ENCODING_PCM_FLOAT};
    }

    public static final Map getTypes() {
        return types;
    }

    static {
        PcmEncoding[] encodings = values();
        // The map's initial capacity comes from the number of constants but is never below 16.
        int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(encodings.length), 16);
        Map<Integer, PcmEncoding> map = new LinkedHashMap<>(capacity);

        // Lookup table from raw encoding value to constant
        for (PcmEncoding encoding : encodings) {
            // The eight codes are distinct, so each constant gets its own key; if two constants
            // shared a code, only the later one would stay in the map.
            map.put(encoding.value, encoding);
        }

        types = map;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final PcmEncoding fromValue(int value) {
            PcmEncoding encoding = (PcmEncoding)PcmEncoding.getTypes().get(value);
            // An unmapped code such as 1 gives NO_VALUE instead of null, so callers never get null
            // back.
            return encoding != null ? encoding : PcmEncoding.NO_VALUE;
        }
    }
}
