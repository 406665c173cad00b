/*
 * Immutable value of six boolean flags, mapped from JSON keys by Gson's @SerializedName and passed
 * between Android components as a Parcelable. writeToParcel writes each flag as an int, 1 or 0, in
 * field order. The nested Creator reads six ints back in that same order and treats any nonzero
 * value as true, so the two methods must change together. equals, hashCode and toString each cover
 * all six flags.
 */
package com.vk.api.generated.classifieds.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class ClassifiedsWorkiAvailabilityDto implements Parcelable {
    /**
     * Android rebuilds instances from a Parcel through a public static field named CREATOR, so
     * this field's name and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<ClassifiedsWorkiAvailabilityDto> CREATOR = new Creator();
    @SerializedName("remote")
    private final boolean remote;
    @SerializedName("no_experience")
    private final boolean noExperience;
    @SerializedName("for_minors")
    private final boolean forMinors;
    @SerializedName("disabilities")
    private final boolean disabilities;
    @SerializedName("parttime")
    private final boolean parttime;
    @SerializedName("watch")
    private final boolean watch;

    /**
     * The parameter order matches the six positional readInt calls in Creator.createFromParcel, so
     * reordering these parameters would silently swap flags after a parcel round trip.
     */
    public ClassifiedsWorkiAvailabilityDto(boolean remote, boolean noExperience, boolean forMinors, boolean disabilities, boolean parttime, boolean watch) {
        this.remote = remote;
        this.noExperience = noExperience;
        this.forMinors = forMinors;
        this.disabilities = disabilities;
        this.parttime = parttime;
        this.watch = watch;
    }

    public final boolean getNoExperience() {
        return noExperience;
    }

    public final boolean getParttime() {
        return parttime;
    }

    public final boolean getRemote() {
        return remote;
    }

    public final boolean getWatch() {
        return watch;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        // Returning 0 declares that the parcelled contents carry no file descriptors.
        return 0;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ClassifiedsWorkiAvailabilityDto)) {
            return false;
        }
        ClassifiedsWorkiAvailabilityDto classifiedsWorkiAvailabilityDto = (ClassifiedsWorkiAvailabilityDto) o;
        if (this.remote != classifiedsWorkiAvailabilityDto.remote) {
            return false;
        }
        if (this.noExperience != classifiedsWorkiAvailabilityDto.noExperience) {
            return false;
        }
        if (this.forMinors != classifiedsWorkiAvailabilityDto.forMinors) {
            return false;
        }
        if (this.disabilities != classifiedsWorkiAvailabilityDto.disabilities) {
            return false;
        }
        // The last two flags are folded into one expression, so the result is true only when all
        // six flags match.
        return this.parttime == classifiedsWorkiAvailabilityDto.parttime && this.watch == classifiedsWorkiAvailabilityDto.watch;
    }

    @Override
    public final int hashCode() {
        // This is a base-31 polynomial over the flags taken as 0 or 1, with remote as the highest
        // term. For example, remote alone gives 31^5 = 28629151 and watch alone gives 1. The
        // largest value, with all flags set, is 29583456, so the int never overflows.
        int result = (this.remote ? 1 : 0) * 31;
        result = (result + (this.noExperience ? 1 : 0)) * 31;
        result = (result + (this.forMinors ? 1 : 0)) * 31;
        result = (result + (this.disabilities ? 1 : 0)) * 31;
        result = (result + (this.parttime ? 1 : 0)) * 31;
        return result + (this.watch ? 1 : 0);
    }

    @Override
    public final String toString() {
        boolean remote = this.remote;
        boolean noExperience = this.noExperience;
        boolean forMinors = this.forMinors;
        boolean disabilities = this.disabilities;
        boolean parttime = this.parttime;
        boolean watch = this.watch;
        StringBuilder sb = new StringBuilder();
        sb.append("ClassifiedsWorkiAvailabilityDto(remote=");
        sb.append(remote);
        sb.append(", noExperience=");
        sb.append(noExperience);
        sb.append(", forMinors=");
        sb.append(forMinors);
        sb.append(", disabilities=");
        sb.append(disabilities);
        sb.append(", parttime=");
        sb.append(parttime);
        sb.append(", watch=");
        sb.append(watch);
        sb.append(")");
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        // Booleans are written as whole ints, and the write order here is the read order in
        // createFromParcel.
        parcel.writeInt(this.remote ? 1 : 0);
        parcel.writeInt(this.noExperience ? 1 : 0);
        parcel.writeInt(this.forMinors ? 1 : 0);
        parcel.writeInt(this.disabilities ? 1 : 0);
        parcel.writeInt(this.parttime ? 1 : 0);
        parcel.writeInt(this.watch ? 1 : 0);
    }

    public static final class Creator implements Parcelable.Creator<ClassifiedsWorkiAvailabilityDto> {
        @Override // android.os.Parcelable.Creator
        public final ClassifiedsWorkiAvailabilityDto createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the six reads consume the ints in the
            // written order: remote, noExperience, forMinors, disabilities, parttime, watch.
            return new ClassifiedsWorkiAvailabilityDto(parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0);
        }

        @Override // android.os.Parcelable.Creator
        public final ClassifiedsWorkiAvailabilityDto[] newArray(int i) {
            // Returns an array of nulls of length i, which Parcel uses when reading typed arrays
            // of this class.
            return new ClassifiedsWorkiAvailabilityDto[i];
        }
    }
}
