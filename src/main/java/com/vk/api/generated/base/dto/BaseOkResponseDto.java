package com.vk.api.generated.base.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The API's plain success answer of a call that changes something: the number 1.
 */
public enum BaseOkResponseDto {
    @SerializedName("1")
    OK(1);

    private final int value;

    BaseOkResponseDto(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    /** The answer's number as the enum; any other number is no success. */
    public static BaseOkResponseDto from(int value) {
        for (BaseOkResponseDto v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Not an OK response: " + value);
    }
}
