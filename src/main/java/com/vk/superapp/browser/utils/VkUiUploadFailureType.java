/*
 * Enum of three constants, CANCELLED, DELETED and ERROR, with allValues returning them in
 * declaration order.
 */
package com.vk.superapp.browser.utils;

public enum VkUiUploadFailureType {
    CANCELLED(),
    DELETED(),
    ERROR();

    VkUiUploadFailureType() {
    }

    public static final VkUiUploadFailureType[] allValues() {
        return new VkUiUploadFailureType[]{CANCELLED, DELETED, ERROR};
    }
}
