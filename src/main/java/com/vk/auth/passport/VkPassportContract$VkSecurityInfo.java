/*
 * Enum of three security warning levels; isNoWarning checks for NO_WARNING.
 */
package com.vk.auth.passport;

public enum VkPassportContract$VkSecurityInfo {
        CRITICAL_WARNING,
        NORMAL_WARNING,
        NO_WARNING;

        public final boolean isNoWarning() {
            return this == NO_WARNING;
        }
    }
