/*
 * Holds a mutable set of settings for encoding one camera video: the input and output files, size,
 * crop, transform matrix, time window, trim, speed, zoom, filters and audio effects. Callers build
 * it by chaining the with* methods, each of which changes this object and returns it, or by
 * calling the plain setters. serializeTo and the Serializer constructor write and read the fields
 * in the same fixed order, so a field added to one must go at the same position in the other. The
 * File constructor and the stream constructor start from the same defaults: audio and video on,
 * codec profile -1, speed 1 and scale-to-fit on.
 */
package com.vk.dto.camera;

import android.graphics.Matrix;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.clips.FilterFullInfo;
import com.vk.metrics.eventtracking.VkTracker;

import java.io.File;
import java.util.List;

public class CameraVideoEncoderParameters extends Serializer.StreamParcelableAdapter {
    /**
     * Hands the whole read to the Serializer constructor, which consumes the fields in serializeTo
     * order.
     */
    public static final Serializer.Creator<CameraVideoEncoderParameters> CREATOR = new Serializer.Creator<CameraVideoEncoderParameters>() {
        @Override
        public CameraVideoEncoderParameters createFromSerializer(Serializer serializer) {
            return new CameraVideoEncoderParameters(serializer);
        }

        @Override
        public CameraVideoEncoderParameters[] newArray(int size) {
            return new CameraVideoEncoderParameters[size];
        }
    };
    /**
     * The array is stored as given and written as an int array. Its length is not checked here.
     */
    public int[] cropRect;
    public long endTimeMs;
    public boolean forceReencode;
    public int height;
    public int rotation;
    public int width;
    /**
     * Holds 9 values when set from an android Matrix, null when cleared, or any caller array
     * passed to withTransformValues.
     */
    public float[] transformMatrix;
    public File audioFile;
    public String sourceUrl;
    public String sourceId;
    public long startTimeMs;
    /**
     * The trim bounds are plain ints; getTrimDuration is their difference.
     */
    public int trimEnd;
    public int trimStart;
    public boolean reversed;
    public boolean muted;
    public int clipIndex;
    public boolean skipEncoding;
    public boolean cropped;
    public List<FilterFullInfo> filters;
    public float speed;
    public float zoom;
    public boolean extraFlag;
    public int bitrate;
    public boolean hdr;
    public boolean stabilized;
    public boolean videoEnabled;
    public boolean mirrored;
    public int quality;
    /**
     * Stays at -1 from the File constructor unless changed. The stream constructor replaces it
     * with the value that was written.
     */
    public int codecProfile;
    public boolean audioEnabled;
    public boolean scaleToFit;
    /**
     * Nothing here assigns this field except the two constructors: 0 from a File, or the written
     * value from a stream.
     */
    public long durationMs;
    public final File inputFile;
    /**
     * The File constructor leaves this list, filters and filterTransforms unset, so they are null
     * until they are assigned.
     */
    public List<AudioEffectTranscoderInfo> audioEffects;
    public File outputFile;
    public List<CameraVideoTransform> filterTransforms;

    /**
     * A null file is accepted without logging. A file that does not exist is reported to
     * VkTracker, but the object is still built with that file.
     */
    public CameraVideoEncoderParameters(File file) {
        this.audioEnabled = true;
        this.videoEnabled = true;
        this.codecProfile = -1;
        this.speed = 1.0f;
        this.scaleToFit = true;
        this.durationMs = 0L;
        this.inputFile = file;
        if (file != null && !file.exists()) {
            VkTracker.INSTANCE.logException(new Exception("CameraVideoEncoder input doesn't exist"));
        }
    }

    /**
     * Uses the shorter side, so the check does not depend on orientation: 1920x1080 and 1080x1920
     * both pass with 1080, while 1280x720 fails with 720.
     */
    public static boolean isFullHd(int width, int height) {
        return Math.min(width, height) >= 1080;
    }

    /**
     * The default assignments run first; the stream reads that follow then overwrite scaleToFit,
     * speed, durationMs, audioEnabled, videoEnabled and codecProfile.
     */
    public CameraVideoEncoderParameters(Serializer s) {
        this.audioEnabled = true;
        this.videoEnabled = true;
        this.codecProfile = -1;
        this.speed = 1.0f;
        this.scaleToFit = true;
        this.durationMs = 0L;
        // The File values are read with readSerializable and cast back, mirroring
        // writeSerializable in serializeTo.
        this.inputFile = (File) s.readSerializable();
        this.outputFile = (File) s.readSerializable();
        this.reversed = s.readBoolean();
        this.muted = s.readBoolean();
        this.width = s.readInt();
        this.height = s.readInt();
        this.cropRect = s.readIntArray();
        this.transformMatrix = s.readFloatArray();
        this.startTimeMs = s.readLong();
        this.endTimeMs = s.readLong();
        this.audioFile = (File) s.readSerializable();
        this.sourceUrl = s.readString();
        this.sourceId = s.readString();
        this.trimStart = s.readInt();
        this.trimEnd = s.readInt();
        this.clipIndex = s.readInt();
        this.rotation = s.readInt();
        this.quality = s.readInt();
        this.scaleToFit = s.readBoolean();
        this.speed = s.readFloat();
        this.zoom = s.readFloat();
        this.bitrate = s.readInt();
        this.mirrored = s.readBoolean();
        this.durationMs = s.readLong();
        this.cropped = s.readBoolean();
        this.hdr = s.readBoolean();
        this.audioEnabled = s.readBoolean();
        this.videoEnabled = s.readBoolean();
        this.skipEncoding = s.readBoolean();
        // The list of filters is rebuilt using the class loader of FilterFullInfo.
        this.filters = s.readParcelableList(FilterFullInfo.class.getClassLoader());
        this.codecProfile = s.readInt();
        this.stabilized = s.readBoolean();
        this.filterTransforms = s.readParcelableList(CameraVideoTransform.class.getClassLoader());
        // Each element is rebuilt through AudioEffectTranscoderInfo.CREATOR's read order.
        this.audioEffects = s.readParcelableList(AudioEffectTranscoderInfo.class.getClassLoader());
        // This is the last value in the stream layout, so it must also stay last in serializeTo.
        this.extraFlag = s.readBoolean();
    }

    /**
     * Writes the fields in exactly the constructor's read order. forceReencode is not written, so
     * a read-back object has it false.
     */
    @Override
    public void serializeTo(Serializer s) {
        s.writeSerializable(this.inputFile);
        s.writeSerializable(this.outputFile);
        s.writeBoolean(this.reversed);
        s.writeBoolean(this.muted);
        s.writeInt(this.width);
        s.writeInt(this.height);
        s.writeIntArray(this.cropRect);
        s.writeFloatArray(this.transformMatrix);
        s.writeLong(this.startTimeMs);
        s.writeLong(this.endTimeMs);
        s.writeSerializable(this.audioFile);
        s.writeString(this.sourceUrl);
        s.writeString(this.sourceId);
        s.writeInt(this.trimStart);
        s.writeInt(this.trimEnd);
        s.writeInt(this.clipIndex);
        s.writeInt(this.rotation);
        s.writeInt(this.quality);
        s.writeBoolean(this.scaleToFit);
        s.writeFloat(this.speed);
        s.writeFloat(this.zoom);
        s.writeInt(this.bitrate);
        s.writeBoolean(this.mirrored);
        s.writeLong(this.durationMs);
        s.writeBoolean(this.cropped);
        s.writeBoolean(this.hdr);
        s.writeBoolean(this.audioEnabled);
        s.writeBoolean(this.videoEnabled);
        s.writeBoolean(this.skipEncoding);
        s.writeParcelableList(this.filters);
        s.writeInt(this.codecProfile);
        s.writeBoolean(this.stabilized);
        s.writeParcelableList(this.filterTransforms);
        s.writeParcelableList(this.audioEffects);
        s.writeBoolean(this.extraFlag);
    }

    public File getInputFile() {
        return this.inputFile;
    }

    /**
     * Sets the flag and returns this, so it can be chained with the other with* calls.
     */
    public CameraVideoEncoderParameters withVideoEnabled(boolean enabled) {
        this.videoEnabled = enabled;
        return this;
    }

    public boolean isVideoEnabled() {
        return this.videoEnabled;
    }

    /**
     * Returns the same field as isVideoEnabled.
     */
    public boolean getVideoEnabledValue() {
        return this.videoEnabled;
    }

    public CameraVideoEncoderParameters withAudioEnabled(boolean enabled) {
        this.audioEnabled = enabled;
        return this;
    }

    public boolean isAudioEnabled() {
        return this.audioEnabled;
    }

    public CameraVideoEncoderParameters withReversed(boolean reversed) {
        this.reversed = reversed;
        return this;
    }

    public boolean isReversedRequested() {
        return this.reversed;
    }

    public CameraVideoEncoderParameters withMuted(boolean muted) {
        this.muted = muted;
        return this;
    }

    /** Whether the encoded video keeps an audible track: audio enabled and not muted. */
    public boolean hasSound() {
        return audioEnabled && !muted;
    }

    /** The time window of the input the video is restricted to: start and end in ms (0 end: to the end). */
    public long[] restrictions() {
        return new long[]{startTimeMs, endTimeMs};
    }

    public boolean isMuted() {
        return this.muted;
    }

    /**
     * Copies the matrix's 9 values into a new array, so later changes to the Matrix do not reach
     * these parameters. Passing null clears the stored matrix.
     */
    public CameraVideoEncoderParameters withTransformMatrix(Matrix matrix) {
        if (matrix == null) {
            this.transformMatrix = null;
        } else {
            this.transformMatrix = new float[9];
            matrix.getValues(this.transformMatrix);
        }
        return this;
    }

    /**
     * Stores the caller's array itself, with no copy and no length check, so later writes to that
     * array show up here.
     */
    public CameraVideoEncoderParameters withTransformValues(float[] values) {
        this.transformMatrix = values;
        return this;
    }

    public float[] getTransformMatrix() {
        return this.transformMatrix;
    }

    /**
     * Returns the same array reference as getTransformMatrix.
     */
    public float[] getTransformMatrixValue() {
        return this.transformMatrix;
    }

    public CameraVideoEncoderParameters withMirrored(boolean mirrored) {
        this.mirrored = mirrored;
        return this;
    }

    public boolean isMirrored() {
        return this.mirrored;
    }

    public CameraVideoEncoderParameters withCropRect(int[] cropRect) {
        this.cropRect = cropRect;
        return this;
    }

    public int[] getCropRect() {
        return this.cropRect;
    }

    public int[] getCropRectValue() {
        return this.cropRect;
    }

    public CameraVideoEncoderParameters withOutputFile(File file) {
        this.outputFile = file;
        return this;
    }

    public File getOutputFile() {
        return this.outputFile;
    }

    public CameraVideoEncoderParameters withScaleToFit(boolean scaleToFit) {
        this.scaleToFit = scaleToFit;
        return this;
    }

    public boolean isScaleToFit() {
        return this.scaleToFit;
    }

    /**
     * Sets the audio file, trim bounds, clip index, speed and zoom in one call, and also marks the
     * parameters as cropped.
     */
    public CameraVideoEncoderParameters withCropAndSpeed(File file, int trimStart, int trimEnd, int clipIndex, float speed, float zoom) {
        this.audioFile = file;
        this.trimStart = trimStart;
        this.trimEnd = trimEnd;
        this.clipIndex = clipIndex;
        this.speed = speed;
        this.zoom = zoom;
        this.cropped = true;
        return this;
    }

    /**
     * Sets zoom to 0, not to the speed-like default of 1.
     */
    public CameraVideoEncoderParameters resetZoom() {
        this.zoom = 0.0f;
        return this;
    }

    public boolean isReversed() {
        return this.reversed;
    }

    public boolean isCropped() {
        return this.cropped;
    }

    public boolean isHdr() {
        return this.hdr;
    }

    public boolean isExtraFlag() {
        return this.extraFlag;
    }

    public CameraVideoEncoderParameters withRotation(int rotation) {
        this.rotation = rotation;
        return this;
    }

    public int getRotation() {
        return this.rotation;
    }

    public CameraVideoEncoderParameters withQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public int getQuality() {
        return this.quality;
    }

    public CameraVideoEncoderParameters withBitrate(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public int getBitrate() {
        return this.bitrate;
    }

    public CameraVideoEncoderParameters withSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public int getWidth() {
        return this.width;
    }

    public int getWidthValue() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getHeightValue() {
        return this.height;
    }

    /**
     * For example, an audio file with skipEncoding false gives true, and the same audio file with
     * skipEncoding true gives false. With neither an audio file nor a source URL it gives false.
     */
    public boolean hasMedia() {
        return (this.audioFile != null || this.sourceUrl != null) && !this.skipEncoding;
    }

    /**
     * No method shown here sets the flag back to false.
     */
    public CameraVideoEncoderParameters withForceReencode() {
        this.forceReencode = true;
        return this;
    }

    /**
     * Returns inputFile, the same file as getInputFile.
     */
    public File getSourceFile() {
        return this.inputFile;
    }

    public CameraVideoEncoderParameters withAudioFile(File file) {
        this.audioFile = file;
        return this;
    }

    public File getAudioFile() {
        return this.audioFile;
    }

    public int getTrimStart() {
        return this.trimStart;
    }

    public int getTrimEnd() {
        return this.trimEnd;
    }

    /**
     * Unlike the with* methods, these setters return nothing and cannot be chained.
     */
    public void setTrimStart(int trimStart) {
        this.trimStart = trimStart;
    }

    public void setTrimEnd(int trimEnd) {
        this.trimEnd = trimEnd;
    }

    public void setClipIndex(int clipIndex) {
        this.clipIndex = clipIndex;
    }

    public int getClipIndex() {
        return this.clipIndex;
    }

    public String getSourceUrl() {
        return this.sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getSourceId() {
        return this.sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public float getZoom() {
        return this.zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public int getRotationValue() {
        return this.rotation;
    }

    public float getSpeed() {
        return this.speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public List<FilterFullInfo> getFilters() {
        return this.filters;
    }

    public boolean isSkipEncoding() {
        return this.skipEncoding;
    }

    public void setSkipEncoding(boolean skipEncoding) {
        this.skipEncoding = skipEncoding;
    }

    public long getStartTimeMs() {
        return this.startTimeMs;
    }

    public void setStartTimeMs(long startTimeMs) {
        this.startTimeMs = startTimeMs;
    }

    public long getStartTimeMsValue() {
        return this.startTimeMs;
    }

    public long getEndTimeMs() {
        return this.endTimeMs;
    }

    public CameraVideoEncoderParameters withEndTimeMs(long endTimeMs) {
        this.endTimeMs = endTimeMs;
        return this;
    }

    public long getEndTimeMsValue() {
        return this.endTimeMs;
    }

    public long getDurationMs() {
        return this.durationMs;
    }

    /**
     * Lets a caller clear the flag that withCropAndSpeed sets.
     */
    public void setCropped(boolean cropped) {
        this.cropped = cropped;
    }

    public int getCodecProfile() {
        return this.codecProfile;
    }

    public boolean isStabilized() {
        return this.stabilized;
    }

    public List<CameraVideoTransform> getFilterTransforms() {
        return this.filterTransforms;
    }

    /**
     * For example, trimStart 500 and trimEnd 2000 give 1500. The result is negative when the end
     * is below the start.
     */
    public int getTrimDuration() {
        return this.trimEnd - this.trimStart;
    }

    /**
     * Returns the stored list itself, which is null after the File constructor until it is
     * assigned.
     */
    public List<AudioEffectTranscoderInfo> getAudioEffects() {
        return this.audioEffects;
    }
}
