/*
 * Stand-in for the OK camera pipeline library's frame kinds (the native pipeline is not built).
 */
package ru.ok;

public enum TFFrameType {
    SMALL,
    BIG
}
