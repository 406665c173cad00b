/*
 * Lists the two card networks, Mastercard and Visa, used for tokenization.
 */
package com.vk.superapp.bridges.dto.tapandpay;

public enum VkTokenizationNetworkName {
    MASTERCARD,
    VISA
}
