/*
 * Immutable value that carries the editor's input data together with common and story upload
 * parameters through a Parcel. writeToParcel writes inputData inline through its own
 * writeToParcel, then writes the two upload objects with writeValue. ParcelCreator reads them back
 * in exactly that order, so the writer and the reader must change together. equals and hashCode
 * treat all three fields as values.
 */
package com.vk.clips.editor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.dto.stories.model.CommonUploadParams;
import com.vk.dto.stories.model.StoryUploadParams;

import kotlin.jvm.internal.Intrinsics;

public final class ClipsEditorInitParams implements Parcelable {

    /**
     * Rebuilds instances from the field order that writeToParcel produces, for use when this
     * object travels in a Parcel or Bundle.
     */
    public static final Parcelable.Creator<ClipsEditorInitParams> CREATOR = new ParcelCreator();
    public final ClipsEditorInputData inputData;
    public final CommonUploadParams commonUploadParams;
    public final StoryUploadParams baseStoryParams;

    public ClipsEditorInitParams(ClipsEditorInputData inputData, CommonUploadParams commonUploadParams, StoryUploadParams baseStoryParams) {
        this.inputData = inputData;
        this.commonUploadParams = commonUploadParams;
        this.baseStoryParams = baseStoryParams;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field needs file-descriptor marshalling.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ClipsEditorInitParams)) {
            return false;
        }
        ClipsEditorInitParams clipsEditorInitParams = (ClipsEditorInitParams) obj;
        return Intrinsics.areEqual(this.inputData, clipsEditorInitParams.inputData) && Intrinsics.areEqual(this.commonUploadParams, clipsEditorInitParams.commonUploadParams) && Intrinsics.areEqual(this.baseStoryParams, clipsEditorInitParams.baseStoryParams);
    }

    @Override
    public int hashCode() {
        // Combines the hashes as (inputData*31 + commonUploadParams)*31 + baseStoryParams; hashes
        // 1, 2 and 3 give (31+2)*31+3 = 1026. Unlike equals, this calls hashCode on each field
        // directly, so all three fields must be non-null here.
        return this.baseStoryParams.hashCode() + ((this.commonUploadParams.hashCode() + (this.inputData.hashCode() * 31)) * 31);
    }

    @Override
    public String toString() {
        ClipsEditorInputData clipsEditorInputData = this.inputData;
        CommonUploadParams commonUploadParams = this.commonUploadParams;
        StoryUploadParams storyUploadParams = this.baseStoryParams;
        return "ClipsEditorInitParams(clipData=" + clipsEditorInputData + ", commonUploadParams=" + commonUploadParams + ", baseStoryParams=" + storyUploadParams + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // inputData is written without a class-name header, which is why the reader calls
        // ClipsEditorInputData.CREATOR directly instead of readParcelable.
        this.inputData.writeToParcel(parcel, flags);
        parcel.writeValue(this.commonUploadParams);
        parcel.writeValue(this.baseStoryParams);
    }

    public static final class ParcelCreator implements Parcelable.Creator<ClipsEditorInitParams> {
        @Override
        public ClipsEditorInitParams createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so these three reads happen in the same
            // order as the three writes.
            return new ClipsEditorInitParams(
                    ClipsEditorInputData.CREATOR.createFromParcel(parcel),
                    (CommonUploadParams) parcel.readValue(ClipsEditorInitParams.class.getClassLoader()),
                    (StoryUploadParams) parcel.readValue(ClipsEditorInitParams.class.getClassLoader())
            );
        }

        @Override
        public ClipsEditorInitParams[] newArray(int size) {
            return new ClipsEditorInitParams[size];
        }
    }
}
