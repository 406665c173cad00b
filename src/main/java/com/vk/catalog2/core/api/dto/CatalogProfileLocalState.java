/*
 * Holds a profile's local follow state and moves it through a Serializer stream as one int, the
 * enum ordinal. CREATOR rebuilds instances through the stream constructor, which reads that int
 * back with fromOrdinal, so a value outside the known range comes back as None. Equality, hashing
 * and toString all depend only on the follow source.
 */
package com.vk.catalog2.core.api.dto;

import com.vk.core.serialize.Serializer;

import kotlin.collections.ArraysKt;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CatalogProfileLocalState extends Serializer.StreamParcelableAdapter {
    public static final Companion Companion = new Companion(null);
    public static final Serializer.Creator<CatalogProfileLocalState> CREATOR = new Serializer.Creator<CatalogProfileLocalState>() {
        @Override
        public CatalogProfileLocalState createFromSerializer(Serializer s) {
            return new CatalogProfileLocalState(s);
        }

        @Override
        public CatalogProfileLocalState[] newArray(int size) {
            return new CatalogProfileLocalState[size];
        }
    };
    /**
     * serializeTo and hashCode call methods on this value, so it must be non-null before they run.
     */
    public FollowSource followSource;

    public enum FollowSource {
        External,
        Internal,
        InternalPending,
        None;
        
        public static final Companion Companion = new Companion(null);

        public static final FollowSource[] allValues() {
            // Lists the constants in declaration order, so each one's array index equals its
            // ordinal.
            return new FollowSource[]{External, Internal, InternalPending, None};
        }

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            // Unknown ordinals fall back to None.
            public final FollowSource fromOrdinal(int i) {
                // getOrNull gives null for any index outside 0 to 3, so a read of 7 or -1 falls
                // through to None.
                FollowSource followSource = ArraysKt.getOrNull(FollowSource.values(), i);
                return followSource == null ? FollowSource.None : followSource;
            }
        }

        public final boolean isInternal() {
            // True only for Internal and InternalPending; External and None give false.
            return CollectionsKt.listOf(new FollowSource[]{Internal, InternalPending}).contains(this);
        }
    }

    public CatalogProfileLocalState(FollowSource followSource) {
        this.followSource = followSource;
    }

    // Default-argument bridge: bit 0 of the mask keeps the current source.
    public static CatalogProfileLocalState copy$default(CatalogProfileLocalState catalogProfileLocalState, FollowSource followSource, int i, Object obj) {
        if ((i & 1) != 0) {
            followSource = catalogProfileLocalState.followSource;
        }
        // Builds a new instance, so the receiver's field is left unchanged.
        return catalogProfileLocalState.copyWithSource(followSource);
    }

    @Override
    public void serializeTo(Serializer s) {
        // The stored value depends on constant order: InternalPending writes 2, so reordering or
        // inserting constants changes how saved data is read back.
        s.writeInt(this.followSource.ordinal());
    }

    public final CatalogProfileLocalState copyWithSource(FollowSource followSource) {
        return new CatalogProfileLocalState(followSource);
    }

    public final FollowSource getFollowSource() {
        return this.followSource;
    }

    public final void setFollowSource(FollowSource followSource) {
        this.followSource = followSource;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof CatalogProfileLocalState) {
            return this.followSource == ((CatalogProfileLocalState) obj).followSource;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.followSource.hashCode();
    }

    @Override
    public String toString() {
        return "CatalogProfileLocalState(followSource=" + this.followSource + ")";
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public CatalogProfileLocalState() {
        // Mask 1 has bit 0 set, so the null argument is ignored and the state starts as None.
        this(null, 1, null);
    }

    // Default-argument bridge: bit 0 of the mask selects FollowSource.None.
    public CatalogProfileLocalState(FollowSource followSource, int i, DefaultConstructorMarker marker) {
        this((i & 1) != 0 ? FollowSource.None : followSource);
    }

    public CatalogProfileLocalState(Serializer s) {
        // Reads exactly one int, matching the single writeInt in serializeTo.
        this(FollowSource.Companion.fromOrdinal(s.readInt()));
    }
}
