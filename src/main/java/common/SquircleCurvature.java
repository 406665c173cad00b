package common;

/**
 * The curvature of a squircle: the exponent n of its superellipse |x|^n + |y|^n = 1 (2 gives an
 * ellipse, larger values a squarer shape).
 */
public final class SquircleCurvature {
    private SquircleCurvature() {
    }

    /** Throws IllegalArgumentException unless the curvature is a finite number above 0. */
    public static void validate(double curvature) {
        if (!(curvature > 0) || Double.isInfinite(curvature)) {
            throw new IllegalArgumentException("Squircle curvature must be above 0, got " + curvature);
        }
    }
}
