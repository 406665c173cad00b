/*
 * The reason a ValidationRequired account needs attention; only full authentication is defined.
 */
package com.vk.auth.multiaccount;

public enum ValidationRequiredType {
    FULL_AUTH
}
