/*
 * Three levels of permission for background work: allowed, forbidden or partially allowed.
 */
package com.vk.superapp.browser.internal.bridges;

public enum BackgroundWork {
    ALLOWED,
    FORBIDDEN,
    PARTIALLY_ALLOWED
}
