/*
 * Maps classified listing statuses to the lowercase names they carry as strings, and parses such
 * names back. toString returns that same name. ClassifiedProduct uses getServerName and
 * fromServerName to store a status in the Serializer stream and read it back.
 */
package com.vk.dto.common;

import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum ClassifiedStatus {
    BLOCKED("blocked"),
    ACTIVE("active"),
    SOLD("sold"),
    DELETED("deleted"),
    ARCHIVED("archived"),
    NONE("none");

    public static final Companion Companion = new Companion(null);
    private final String serverName;

    ClassifiedStatus(String serverName) {
        this.serverName = serverName;
    }

    public final String getServerName() {
        return this.serverName;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Lower-cases with Locale.ROOT, then tests BLOCKED, ACTIVE, SOLD, DELETED and ARCHIVED in
         * that order. A null name or any other string yields NONE. For example, "Sold" gives SOLD,
         * while "" and "pending" give NONE.
         */
        public final ClassifiedStatus fromServerName(String name) {
            if (name == null) {
                return ClassifiedStatus.NONE;
            }
            String lowerCase = name.toLowerCase(Locale.ROOT);
            // Each level reassigns the candidate before comparing, so the variable ends on the
            // first matching status. If nothing matches, it falls through to NONE.
            ClassifiedStatus classifiedStatus = ClassifiedStatus.BLOCKED;
            if (!Intrinsics.areEqual(lowerCase, classifiedStatus.getServerName())) {
                classifiedStatus = ClassifiedStatus.ACTIVE;
                if (!Intrinsics.areEqual(lowerCase, classifiedStatus.getServerName())) {
                    classifiedStatus = ClassifiedStatus.SOLD;
                    if (!Intrinsics.areEqual(lowerCase, classifiedStatus.getServerName())) {
                        classifiedStatus = ClassifiedStatus.DELETED;
                        if (!Intrinsics.areEqual(lowerCase, classifiedStatus.getServerName())) {
                            classifiedStatus = ClassifiedStatus.ARCHIVED;
                            if (!Intrinsics.areEqual(lowerCase, classifiedStatus.getServerName())) {
                                classifiedStatus = ClassifiedStatus.NONE;
                            }
                        }
                    }
                }
            }
            return classifiedStatus;
        }
    }

    @Override
    public String toString() {
        return this.serverName;
    }
}
