/*
 * Holds a raw float matrix together with the start and end times it covers, in three final fields.
 * The object can be written to and read back from the Serializer stream. serializeTo writes the
 * array and then the two longs, and CREATOR reads them back in the same order. equals, hashCode
 * and toString cover all three fields.
 */
package com.vk.dto.camera;

import com.vk.core.serialize.Serializer;

import java.util.Arrays;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Raw video transform matrix with the start and end times it applies between.
 */
public final class CameraVideoTransform extends Serializer.StreamParcelableAdapter {
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion(null);

    public static final Serializer.Creator<CameraVideoTransform> CREATOR = new Serializer.Creator() {
        @Override
        public Serializer.StreamParcelable createFromSerializer(Serializer serializer) {
            // The arguments are evaluated left to right: the array first, then startTimeMs, then
            // endTimeMs, matching serializeTo.
            return new CameraVideoTransform(serializer.readFloatArray(), serializer.readLong(), serializer.readLong());
        }

        @Override
        public Serializer.StreamParcelable[] newArray(int size) {
            return new CameraVideoTransform[size];
        }
    };

    public final float[] rawMatrix;

    public final long startTimeMs;

    public final long endTimeMs;

    /**
     * Keeps the caller's array reference, so changes made to it afterwards are visible through
     * rawMatrix.
     */
    public CameraVideoTransform(float[] rawMatrix, long startTimeMs, long endTimeMs) {
        this.rawMatrix = rawMatrix;
        this.startTimeMs = startTimeMs;
        this.endTimeMs = endTimeMs;
    }

    @Override
    public void serializeTo(Serializer s) {
        s.writeFloatArray(this.rawMatrix);
        s.writeLong(this.startTimeMs);
        s.writeLong(this.endTimeMs);
    }

    public final float[] getRawMatrix() {
        return this.rawMatrix;
    }

    public final long getStartTimeMs() {
        return this.startTimeMs;
    }

    public final long getEndTimeMs() {
        return this.endTimeMs;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CameraVideoTransform)) {
            return false;
        }
        CameraVideoTransform cameraVideoTransform = (CameraVideoTransform) obj;
        // Intrinsics.areEqual ends in the array's own equals, which is identity. Two transforms
        // holding separate arrays with the same values are therefore not equal.
        return Intrinsics.areEqual(this.rawMatrix, cameraVideoTransform.rawMatrix) && this.startTimeMs == cameraVideoTransform.startTimeMs && this.endTimeMs == cameraVideoTransform.endTimeMs;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode hashes the contents and gives 0 for a null array, so equal objects still
        // share a hash.
        return (((((Arrays.hashCode(this.rawMatrix) * 31) + Long.hashCode(this.startTimeMs)) * 31) + Long.hashCode(this.endTimeMs)));
    }

    @Override
    public String toString() {
        return "CameraVideoTransform(rawMatrix=" + Arrays.toString(this.rawMatrix) + ", rawMatrixStartTimeMs=" + this.startTimeMs + ", rawMatrixEndTimeMs=" + this.endTimeMs + ")";
    }
}
