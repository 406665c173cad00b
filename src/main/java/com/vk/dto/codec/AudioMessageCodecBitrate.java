/*
 * Defines the audio message codec bitrate options, each carrying its rate in bits per second as an
 * int.
 */
package com.vk.dto.codec;

/**
 *该枚举类定义音频消息编码比特率
 */
public enum AudioMessageCodecBitrate {
    BITRATE_16000(16000);

    private final int value;

    AudioMessageCodecBitrate(int i) {
        value = i;
    }

    /**
     * 获取比特率的 int 值
     */
    public final int getValue() {
        return value;
    }
}
