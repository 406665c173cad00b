package com.vk.superapp.multiaccount.api;

/**
 * Why a kept account must sign in again before the user can switch to it.
 */
public enum ValidationRequiredType {
    FULL_AUTH
}
