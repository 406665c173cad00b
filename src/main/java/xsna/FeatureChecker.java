/*
 * Reports whether a feature toggle is on by asking the toggle itself.
 */
package xsna;

import com.vk.toggle.Features;

public final class FeatureChecker {
    private FeatureChecker() {
    }

    public static boolean hasFeature(Features.Type type) {
        return type.isEnabled();
    }
}
