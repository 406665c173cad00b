/*
 * Declares what a layers provider supplies when stories and clips are rendered: blurred or preview
 * backgrounds, sticker and text layers paired with a converter and a float, composed photo or
 * video layer bitmaps, rendered metadata and an editable draft. The nested types carry the
 * clip-specific options, a screen-derived default size, the draft payload and a default-argument
 * bridge for the blurred background call. None of the nested types holds mutable state.
 */
package com.vk.media.layers;

import android.graphics.Bitmap;

import com.vk.clips.ClipDownloadInfo;
import com.vk.core.util.Screen;
import com.vk.media.MediaParams;
import com.vk.media.MediaSizes;
import com.vk.media.entities.EncodingParams;
import com.vk.media.entities.StoryEntity;

import java.util.List;

import kotlin.Triple;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import xsna.EntityText;
import xsna.Layer;
import xsna.PreparedLayers;

public interface LayersProvider {

    /**
     * Interface fields are implicitly static and final, so every implementation shares this single
     * Defaults instance.
     */
    Defaults defaults = Defaults.instance;

    /**
     * Immutable options for building clip layers; equals, hashCode and toString cover all six
     * fields.
     */
    final class ClipsLayersParams {
        public final boolean addVideoStickerToLayers;
        public final ClipsBackLayer backLayer;
        public final boolean containsDeepfake;
        public final ClipDownloadInfo currentUserDownloadInfo;
        public final boolean drawWatermark;
        public final ClipDownloadInfo duetUserDownloadInfo;

        public ClipsLayersParams(boolean addVideoStickerToLayers, boolean drawWatermark, boolean containsDeepfake, ClipDownloadInfo currentUserDownloadInfo, ClipDownloadInfo duetUserDownloadInfo, ClipsBackLayer backLayer) {
            this.addVideoStickerToLayers = addVideoStickerToLayers;
            this.drawWatermark = drawWatermark;
            this.containsDeepfake = containsDeepfake;
            this.currentUserDownloadInfo = currentUserDownloadInfo;
            this.duetUserDownloadInfo = duetUserDownloadInfo;
            this.backLayer = backLayer;
        }

        /**
         * Kotlin default-argument constructor: bits 4, 8, 16 and 32 stand for the third to sixth
         * parameters and swap in false, null, null and BLACK, while the first two are always taken
         * as given. A mask of 36 (4 + 32) keeps both download infos but forces containsDeepfake to
         * false and backLayer to BLACK.
         */
        public /* synthetic */ ClipsLayersParams(boolean addVideoStickerToLayers, boolean drawWatermark, boolean containsDeepfake, ClipDownloadInfo currentUserDownloadInfo, ClipDownloadInfo duetUserDownloadInfo, ClipsBackLayer backLayer, int mask, DefaultConstructorMarker marker) {
            this(addVideoStickerToLayers, drawWatermark, (mask & 4) != 0 ? false : containsDeepfake, (mask & 8) != 0 ? null : currentUserDownloadInfo, (mask & 16) != 0 ? null : duetUserDownloadInfo, (mask & 32) != 0 ? ClipsBackLayer.BLACK : backLayer);
        }

        public final boolean getAddVideoStickerToLayers() {
            return this.addVideoStickerToLayers;
        }

        public final ClipsBackLayer getBackLayer() {
            return this.backLayer;
        }

        public final boolean getContainsDeepfake() {
            return this.containsDeepfake;
        }

        public final ClipDownloadInfo getCurrentUserDownloadInfo() {
            return this.currentUserDownloadInfo;
        }

        public final boolean getDrawWatermark() {
            return this.drawWatermark;
        }

        public final ClipDownloadInfo getDuetUserDownloadInfo() {
            return this.duetUserDownloadInfo;
        }

        /**
         * The download infos are compared with null-safe equality, so two nulls match; backLayer
         * is an enum and is compared by identity.
         */
        @Override
        public boolean equals(Object other) {
            boolean sameCurrent;
            boolean sameDuet;
            if (this == other) {
                return true;
            }
            if (!(other instanceof ClipsLayersParams)) {
                return false;
            }
            ClipsLayersParams clipsLayersParams = (ClipsLayersParams) other;
            if (this.addVideoStickerToLayers != clipsLayersParams.addVideoStickerToLayers || this.drawWatermark != clipsLayersParams.drawWatermark || this.containsDeepfake != clipsLayersParams.containsDeepfake) {
                return false;
            }
            sameCurrent = Intrinsics.areEqual(this.currentUserDownloadInfo, clipsLayersParams.currentUserDownloadInfo);
            if (!sameCurrent) {
                return false;
            }
            sameDuet = Intrinsics.areEqual(this.duetUserDownloadInfo, clipsLayersParams.duetUserDownloadInfo);
            return sameDuet && this.backLayer == clipsLayersParams.backLayer;
        }

        /**
         * Standard 31-multiplier chain in which a null info counts as 0; with all three booleans
         * true and both infos null, the value is 29,582,463 before backLayer's hash is added. Enum
         * hashCode is identity-based, so the total can differ between process runs.
         */
        @Override
        public int hashCode() {
            int hashCode;
            int result = (this.addVideoStickerToLayers ? 1 : 0) * 31;
            result = (result + (this.drawWatermark ? 1 : 0)) * 31;
            result = (result + (this.containsDeepfake ? 1 : 0)) * 31;
            ClipDownloadInfo current = this.currentUserDownloadInfo;
            int duetHash = 0;
            if (current == null) {
                hashCode = 0;
            } else {
                hashCode = current.hashCode();
            }
            result = (result + hashCode) * 31;
            ClipDownloadInfo duet = this.duetUserDownloadInfo;
            if (duet != null) {
                duetHash = duet.hashCode();
            }
            return ((result + duetHash) * 31) + this.backLayer.hashCode();
        }

        @Override
        public String toString() {
            return "ClipsLayersParams(addVideoStickerToLayers=" + this.addVideoStickerToLayers + ", drawWatermark=" + this.drawWatermark + ", containsDeepfake=" + this.containsDeepfake + ", currentUserDownloadInfo=" + this.currentUserDownloadInfo + ", duetUserDownloadInfo=" + this.duetUserDownloadInfo + ", backLayer=" + this.backLayer + ')';
        }
    }

    final class Defaults {
        public static final Defaults instance = new Defaults();
        /**
         * Computed once when Defaults is first initialised, as Screen.width() divided by four with
         * integer truncation (a width of 1080 gives 270); later changes to the screen width do not
         * update it.
         */
        public static final int quarterScreenSize = Screen.width() / 4;

        public final int getQuarterScreenSize() {
            return quarterScreenSize;
        }
    }

    /**
     * The bitmap argument may be omitted through BlurredBackgroundHelper, which then passes null.
     */
    Bitmap getBlurredBackgroundForRendering(EncodingParams params, float currentTime, Bitmap bitmap);

    Bitmap getBackgroundForPreview(EncodingParams params, float currentTime, Bitmap bitmap);

    /**
     * Like getTextLayers, this returns a Triple of a list, a converter and a Float rather than a
     * dedicated type, so callers read the parts as first, second and third.
     */
    Triple<List<Layer.Entity>, MediaParams.LayerConverter, Float> getStickerLayers(EncodingParams params, boolean addVideoStickerToLayers, MediaParams.LayerConverter bitmapToLayerConverter);

    int getLayersWidth();

    Triple<List<EntityText>, MediaParams.LayerConverter, Float> getTextLayers(EncodingParams params, MediaParams.LayerConverter articlesCanvasConverter);

    /**
     * Takes the same params and converter as getTextLayers but returns a PreparedLayers.
     */
    PreparedLayers prepareLayers(EncodingParams params, MediaParams.LayerConverter articlesCanvasConverter);

    /**
     * The story's photo with the editor's layers over it, at [size]; null while the editor has
     * no layers.
     */
    Bitmap drawLayers(StoryEntity story, MediaSizes.Size size);

    /**
     * The story's photo with its layers at [size]: the picture, its size and the delay between
     * its frames (0 for a still); null without a photo.
     */
    Triple<Bitmap, MediaSizes.Size, Integer> composePhoto(StoryEntity story, MediaSizes.Size size);

    /**
     * The layers of a video story at [size] (transparent unless [drawLayers]), to lay over its
     * clip: the picture, its size and the delay between the video's frames.
     */
    Triple<Bitmap, MediaSizes.Size, Integer> composeVideo(StoryEntity story, boolean drawLayers, MediaSizes.Size size);

    /** What the rendered picture says of itself (the texts on it); null when nothing. */
    String getMetadata();

    /** The story's layers at [size] as a draft that the story can be edited again from. */
    Draft prepareDraft(StoryEntity story, MediaSizes.Size size);

    /** A story's layers written down: [payload] is what the upload keeps of them. */
    final class Draft {
        /**
         * Set once in the constructor and returned unchanged by payload().
         */
        private final String payload;

        public Draft(String payload) {
            this.payload = payload;
        }

        public String payload() {
            return payload;
        }
    }

    /**
     * Holds the Kotlin bridge that fills in default arguments of getBlurredBackgroundForRendering
     * for callers that omit the bitmap.
     */
    final class BlurredBackgroundHelper {
        public static Bitmap getBlurredBackgroundForRendering$default(LayersProvider layersProvider, EncodingParams encodingParams, float currentTime, Bitmap bitmap, int mask, Object obj) {
            // A non-null marker means a super call with defaults, which this bridge rejects with
            // UnsupportedOperationException.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getBlurredBackgroundForRendering");
            }
            // Bit 4 of the mask marks the third argument as omitted: a mask of 4 replaces whatever
            // bitmap was passed with null.
            if ((mask & 4) != 0) {
                bitmap = null;
            }
            return layersProvider.getBlurredBackgroundForRendering(encodingParams, currentTime, bitmap);
        }
    }

    /**
     * BLACK is the value that the default-argument constructor of ClipsLayersParams uses when
     * backLayer is omitted.
     */
    enum ClipsBackLayer {
        NONE,
        BLACK
    }
}
