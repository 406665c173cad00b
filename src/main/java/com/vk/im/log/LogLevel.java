/*
 * Log severity levels in declaration order, with ordinals from 0 for VERBOSE to 4 for NONE.
 */
package com.vk.im.log;

public enum LogLevel {

    VERBOSE,
    DEBUG,
    WARNING,
    ERROR,
    NONE

}
