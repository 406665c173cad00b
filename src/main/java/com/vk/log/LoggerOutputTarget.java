/*
 * Lists the places log output can go. A companion offers fixed presets of targets and membership
 * checks over any list of targets. Each preset getter builds a new list on every call.
 * hasPersistentTarget is built on contains, which compares enum constants by identity.
 */
package com.vk.log;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum LoggerOutputTarget {
    NONE,
    CONSOLE,
    FILE,
    FILE_REMOVAL,
    LOGCAT,
    CHUNK,
    EXTERNAL;

    public static final Companion Companion = new Companion(null);

    /**
     * Builds a new array of all seven constants in declaration order on each call.
     */
    public static final LoggerOutputTarget[] allTargets() {
        return new LoggerOutputTarget[]{NONE, CONSOLE, FILE, FILE_REMOVAL, LOGCAT, CHUNK, EXTERNAL};
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Scans the list in order and stops at the first constant identical to the target, so an
         * empty list gives false. The match is reported through a non-null found element, so a
         * null target always gives false, even if the list holds a null.
         */
        public final boolean contains(List<? extends LoggerOutputTarget> list, LoggerOutputTarget loggerOutputTarget) {
            Iterator iterator = list.iterator();
            Object found;
            while (true) {
                if (!iterator.hasNext()) {
                    found = null;
                    break;
                }
                Object next = iterator.next();
                if (((LoggerOutputTarget) next) == loggerOutputTarget) {
                    found = next;
                    break;
                }
            }
            return found != null;
        }

        /**
         * True if any one of FILE, CHUNK or LOGCAT is in the list. For example, the default preset
         * (CONSOLE, EXTERNAL) gives false, while the full preset gives true through CHUNK.
         */
        public final boolean hasPersistentTarget(List<? extends LoggerOutputTarget> list) {
            return contains(list, LoggerOutputTarget.FILE) || contains(list, LoggerOutputTarget.CHUNK) || contains(list, LoggerOutputTarget.LOGCAT);
        }

        public final List<LoggerOutputTarget> getDefaultTargets() {
            return CollectionsKt.listOf(new LoggerOutputTarget[]{LoggerOutputTarget.CONSOLE, LoggerOutputTarget.EXTERNAL});
        }

        public final List<LoggerOutputTarget> getFullTargets() {
            return CollectionsKt.listOf(new LoggerOutputTarget[]{LoggerOutputTarget.CHUNK, LoggerOutputTarget.CONSOLE, LoggerOutputTarget.LOGCAT, LoggerOutputTarget.EXTERNAL});
        }

        /**
         * The NONE-only preset: contains(list, NONE) is true for it, and hasPersistentTarget is
         * false.
         */
        public final List<LoggerOutputTarget> getNoneTargets() {
            return CollectionsKt.listOf(new LoggerOutputTarget[]{LoggerOutputTarget.NONE});
        }

        public final List<LoggerOutputTarget> getRemoteTargets() {
            return CollectionsKt.listOf(new LoggerOutputTarget[]{LoggerOutputTarget.CHUNK, LoggerOutputTarget.LOGCAT, LoggerOutputTarget.FILE_REMOVAL, LoggerOutputTarget.EXTERNAL});
        }

        public final List<LoggerOutputTarget> getExternalTargets() {
            return CollectionsKt.listOf(new LoggerOutputTarget[]{LoggerOutputTarget.FILE, LoggerOutputTarget.LOGCAT, LoggerOutputTarget.EXTERNAL});
        }
    }
}
