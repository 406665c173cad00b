/*
 * Lists the supported audio message codec sample rates and maps an int rate back to its constant.
 * The static findByValue forwards to the shared Companion instance. The Companion scans values()
 * in declaration order and returns the first constant whose value equals the argument, or null
 * when none does.
 */
package com.vk.dto.codec;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 此枚举定义音频消息编码采样率。
 */
public enum AudioMessageCodecSampleRate {
    SAMPLE_RATE_16000(16000),
    SAMPLE_RATE_24000(24000),
    SAMPLE_RATE_44100(44100),
    SAMPLE_RATE_48000(48000);
    public static final Companion Companion = new Companion(null);
    private final int value;

    AudioMessageCodecSampleRate(int i) {
        value = i;
    }

    /**
     * Static entry point so callers need not go through the Companion field. For example,
     * findByValue(24000) returns SAMPLE_RATE_24000, and findByValue(22050) returns null because no
     * constant carries that rate.
     */
    public static final AudioMessageCodecSampleRate findByValue(int value) {
        return Companion.findByValue(value);
    }

    /**
     * 获取采样率的 int 值
     */
    public final int getValue() {
        return value;
    }

    /**
     * 提供按采样率的 int 值查找枚举值的方法。
     */
    public static final class Companion {
        public Companion() {
        }

        /**
         * The marker argument is ignored; this constructor only forwards to the no-argument one,
         * which the static Companion field uses.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * 通过采样率的 int 值获取对应采样率的枚举值
         *
         * @param value 采样率的 int 值
         * @return AudioMessageCodecSampleRate 对应采样率的枚举值，找不到时为 null
         */
        public final AudioMessageCodecSampleRate findByValue(int value) {
            Object current;
            AudioMessageCodecSampleRate[] values = AudioMessageCodecSampleRate.values();
            int length = values.length;
            int index = 0;
            while (true) {
                if (index < length) {
                    current = values[index];
                    // The char ternary is only an equality test on the rate. A match breaks out
                    // with current holding that constant; otherwise the index advances. Running
                    // past the end sets current to null.
                    if ((((AudioMessageCodecSampleRate) current).getValue() == value ? (char) 1 : (char) 0) != 0) {
                        break;
                    } else {
                        index++;
                    }
                } else {
                    current = null;
                    break;
                }
            }
            return (AudioMessageCodecSampleRate) current;
        }
    }
}
