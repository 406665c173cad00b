/*
 * Carries the source of a story's media, either a ready file or video encoder parameters, together
 * with upload parameters and a keepSource flag. The Factory sets exactly one of file and
 * encoderParameters and always passes keepSource as false. hasFile is derived once in the
 * constructor, and getUri uses it to choose between the file and the encoder's output file.
 * serializeTo writes file, encoder parameters, upload parameters and keepSource in that order, and
 * the Serializer constructor reads them back in that order, recomputing hasFile rather than
 * storing it.
 */
package com.vk.dto.stories;

import android.net.Uri;

import com.vk.core.serialize.Serializer;
import com.vk.dto.camera.CameraVideoEncoderParameters;
import com.vk.dto.stories.model.StoryUploadParams;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;

final public class StoryMediaData extends Serializer.StreamParcelableAdapter {
    public static final Factory FACTORY = new Factory();
    public final File file;
    public final CameraVideoEncoderParameters encoderParameters;
    public final StoryUploadParams uploadParams;
    public final boolean keepSource;
    public final boolean hasFile;

    public StoryMediaData(File file, CameraVideoEncoderParameters encoderParameters, StoryUploadParams uploadParams, boolean keepSource) {
        this.file = file;
        this.encoderParameters = encoderParameters;
        this.uploadParams = uploadParams;
        this.keepSource = keepSource;
        this.hasFile = file != null ? true : false;
    }

    /**
     * Ignores the marker and delegates to the four-argument constructor; both Factory methods
     * build through this form.
     */
    public StoryMediaData(File file, CameraVideoEncoderParameters encoderParameters, StoryUploadParams uploadParams, boolean keepSource, DefaultConstructorMarker marker) {
        this(file, encoderParameters, uploadParams, keepSource);
    }

    public final File getFile() {
        return this.file;
    }

    /**
     * With no file, the URI comes from encoderParameters.getOutputFile(). Either file or
     * encoderParameters must therefore be set before this is called.
     */
    public final String getUri() {
        if (hasFile) {
            return Uri.fromFile(file).toString();
        } else {
            return Uri.fromFile(encoderParameters != null ? encoderParameters.getOutputFile() : null).toString();
        }
    }

    public final StoryUploadParams getUploadParams() {
        return this.uploadParams;
    }

    public final CameraVideoEncoderParameters getEncoderParameters() {
        return this.encoderParameters;
    }

    public final boolean isKeepSource() {
        return this.keepSource;
    }

    public final boolean hasFile() {
        return this.hasFile;
    }

    public final static class Factory {
        /**
         * Инстанцирует медиа данные по файлу
         */
        public final StoryMediaData ofFile(File file, StoryUploadParams uploadParams) {
            return new StoryMediaData(file, null, uploadParams, false, null);
        }

        /**
         * Инстанцирует медиа данные по параметрам энкодера
         */
        public final StoryMediaData ofEncoder(CameraVideoEncoderParameters encoderParams, StoryUploadParams uploadParams) {
            return new StoryMediaData(null, encoderParams, uploadParams, false, null);
        }
    }

    public final static Serializer.Creator<StoryMediaData> CREATOR = new Serializer.Creator<StoryMediaData>() {
        public StoryMediaData createFromSerializer(Serializer s) {
            return new StoryMediaData(s);
        }

        public StoryMediaData[] newArray(int size) {
            return new StoryMediaData[size];
        }
    };

    /**
     * Reads the fields in the same order serializeTo writes them. Changing either side alone makes
     * stored or passed data unreadable.
     */
    public StoryMediaData(Serializer s) {
        this(
                (File) s.readSerializable(),
                (CameraVideoEncoderParameters) s.readParcelable(CameraVideoEncoderParameters.class.getClassLoader()),
                (StoryUploadParams) s.readParcelable(StoryUploadParams.class.getClassLoader()),
                s.readBoolean());
    }

    public void serializeTo(Serializer s) {
        s.writeSerializable(file);
        s.writeParcelable(encoderParameters);
        s.writeParcelable(uploadParams);
        s.writeBoolean(keepSource);
    }
}
