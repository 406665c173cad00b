/*
 * Mutable holder of the inputs for a story upload task: either a source file or encoder
 * parameters, plus common and story upload parameters. Each static factory sets one source and
 * both parameter objects. ofEncoder takes uploadParams before commonParams, while ofFile takes
 * them in the opposite order. The file goes through the Serializer as its absolute path string, or
 * null when absent, and the other three fields follow as parcelables in a fixed order.
 */
package com.vk.dto.stories.model;

import com.vk.core.serialize.Serializer;
import com.vk.dto.camera.CameraVideoEncoderParameters;

import java.io.File;

public class StoryTaskParams extends Serializer.StreamParcelableAdapter {

    public File file;
    public CameraVideoEncoderParameters encoderParameters;

    public CommonUploadParams commonParams;
    public StoryUploadParams uploadParams;

    public StoryTaskParams() {}

    public static StoryTaskParams ofFile(File file, CommonUploadParams commonParams,
            StoryUploadParams uploadParams) {
        StoryTaskParams storyTaskParams = new StoryTaskParams();
        storyTaskParams.file = file;
        storyTaskParams.commonParams = commonParams;
        storyTaskParams.uploadParams = uploadParams;

        return storyTaskParams;
    }

    public static StoryTaskParams ofEncoder(CameraVideoEncoderParameters encoderParameters,
            StoryUploadParams uploadParams, CommonUploadParams commonParams) {
        StoryTaskParams storyTaskParams = new StoryTaskParams();
        storyTaskParams.encoderParameters = encoderParameters;
        storyTaskParams.commonParams = commonParams;
        storyTaskParams.uploadParams = uploadParams;

        return storyTaskParams;
    }

    /**
     * Seeded once at class load with the current Unix time in seconds and shared by all instances.
     * nextId increments it before returning, so with a seed of 1000 the calls yield 1001, then
     * 1002.
     */
    public static int idSeed = (int) (System.currentTimeMillis() / 1000);
    public int nextId() {
        return ++idSeed;
    }

    public static final Serializer.Creator<StoryTaskParams> CREATOR = new Serializer.Creator<StoryTaskParams>() {
        public StoryTaskParams createFromSerializer(Serializer s) {
            return new StoryTaskParams(s);
        }

        public StoryTaskParams[] newArray(int size) {
            return new StoryTaskParams[size];
        }
    };

    public StoryTaskParams(Serializer s) {
        String path = s.readString();
        // A null path, written when file was null, leaves file null instead of passing null to the
        // File constructor.
        if (path != null) {
            this.file = new File(path);
        }
        this.encoderParameters = (CameraVideoEncoderParameters) s
                .readParcelable(CameraVideoEncoderParameters.class.getClassLoader());
        this.commonParams = (CommonUploadParams) s.readParcelable(CommonUploadParams.class.getClassLoader());
        this.uploadParams = (StoryUploadParams) s.readParcelable(StoryUploadParams.class.getClassLoader());
    }

    public void serializeTo(Serializer s) {
        if (file != null) s.writeString(file.getAbsolutePath());
        else s.writeString(null);
        s.writeParcelable(encoderParameters);
        s.writeParcelable(commonParams);
        s.writeParcelable(uploadParams);
    }
}
