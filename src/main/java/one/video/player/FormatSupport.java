/*
 * Levels of format support, each tied to a fixed int code from 4 (handled) down to -1 (unknown). A
 * static block fills a code-to-constant map once, and Companion.fromValue reads that map to turn a
 * code back into a constant.
 */
package one.video.player;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.MapsKt;

import kotlin.ranges.RangesKt;

public enum FormatSupport {
    FORMAT_HANDLED(4),
    FORMAT_EXCEEDS_CAPABILITIES(3),
    FORMAT_UNSUPPORTED_DRM(2),
    FORMAT_UNSUPPORTED_SUBTYPE(1),
    FORMAT_UNSUPPORTED_TYPE(0),
    UNKNOWN(-1);

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private static final Map<Integer, FormatSupport> types;
    private final int value;

    static {
        FormatSupport[] supports = values();
        // The map is sized from the constant count, and coerceAtLeast keeps the capacity at no
        // less than 16.
        int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(supports.length), 16);
        LinkedHashMap linkedHashMap = new LinkedHashMap(capacity);
        for (FormatSupport formatSupport : supports) {
            // The codes are distinct, so each constant gets its own entry.
            linkedHashMap.put(Integer.valueOf(formatSupport.value), formatSupport);
        }
        types = linkedHashMap;
    }

    FormatSupport(int i) {
        this.value = i;
    }

    public static final FormatSupport[] getAll() {
        return new FormatSupport[]{FORMAT_HANDLED, FORMAT_EXCEEDS_CAPABILITIES, FORMAT_UNSUPPORTED_DRM,
                FORMAT_UNSUPPORTED_SUBTYPE, FORMAT_UNSUPPORTED_TYPE, UNKNOWN};
    }

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final FormatSupport fromValue(int i) {
            FormatSupport formatSupport = (FormatSupport) FormatSupport.getTypeMap().get(Integer.valueOf(i));
            // Example: fromValue(2) gives FORMAT_UNSUPPORTED_DRM, and fromValue(7) finds no entry
            // and gives UNKNOWN.
            return formatSupport == null ? FormatSupport.UNKNOWN : formatSupport;
        }
    }

    public static final Map getTypeMap() {
        // Returns the map itself, so callers see the same instance the lookup uses.
        return types;
    }

    public final String valueString() {
        // Example: UNKNOWN gives "-1".
        return String.valueOf(this.value);
    }

    public final int getValue() {
        return this.value;
    }
}
