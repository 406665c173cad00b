/*
 * Reasons an ad slot was skipped: a timeout, no ad from the network, or a network error.
 */
package com.vk.superapp.api.dto.ad;

public enum AdSlotSkipReason {
    TIMEOUT,
    NETWORK_NO_AD,
    NETWORK_ERROR
}
