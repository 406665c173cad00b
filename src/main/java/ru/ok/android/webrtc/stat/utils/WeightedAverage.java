package ru.ok.android.webrtc.stat.utils;

/**
 * Exponentially weighted average: the first sample becomes the value, each later one moves it by
 * weight toward the sample.
 */
public final class WeightedAverage {

    private final float weight;
    private float value;
    private boolean hasValue;

    public WeightedAverage(float weight) {
        this.weight = weight;
    }

    public void update(float sample) {
        if (hasValue) {
            value = weight * sample + (1f - weight) * value;
        } else {
            value = sample;
            hasValue = true;
        }
    }

    public float getValue() {
        return value;
    }
}
