package com.vk.dto.common;

import com.vk.core.serialize.Serializer;
import com.vk.dto.music.MusicTrack;

import org.json.JSONObject;

import java.util.Locale;

/**
 * A clip (short video): a video with the clip's sound. Its sound is its own (original_sound_status
 * tells whether others may use it: none, moderating, approved, denied) or a music track (audio);
 * can_download tells whether the viewer may save it.
 */
public class ClipVideoFile extends VideoFile {
    public boolean hasOriginalSound;
    public boolean canDownload;
    private OriginalSoundStatus originalSoundStatus = OriginalSoundStatus.NONE;
    private MusicTrack musicTrack;

    public ClipVideoFile(JSONObject json) {
        super(json);
        hasOriginalSound = json.optInt("has_original_sound") == 1;
        canDownload = json.optInt("can_download") == 1;
        originalSoundStatus = parseStatus(json.optString("original_sound_status"));
        JSONObject audio = json.optJSONObject("audio");
        musicTrack = audio != null ? new MusicTrack(audio) : null;
    }

    protected ClipVideoFile(Serializer s) {
        super(s);
        hasOriginalSound = s.readBoolean();
        canDownload = s.readBoolean();
        originalSoundStatus = parseStatus(s.readString());
        musicTrack = s.readStreamParcelable(MusicTrack.class.getClassLoader());
    }

    @Override
    public void serializeTo(Serializer s) {
        super.serializeTo(s);
        s.writeBoolean(hasOriginalSound);
        s.writeBoolean(canDownload);
        s.writeString(originalSoundStatus.name());
        s.writeStreamParcelable(musicTrack);
    }

    /** The question and answer buttons of an interactive clip, or null for a plain clip. */
    public InteractiveButtons interactiveButtons;

    /** The clip's description as it shows under the clip. */
    public CharSequence getDescriptionText() {
        return description;
    }

    public InteractiveButtons getInteractiveButtons() {
        return interactiveButtons;
    }

    public OriginalSoundStatus getOriginalSoundStatus() {
        return originalSoundStatus;
    }

    /** The music the clip plays, or null when it plays its own sound. */
    public MusicTrack getMusicTrack() {
        return musicTrack;
    }

    /** The status by its API name, whatever its case; NONE for an absent or unknown one. */
    private static OriginalSoundStatus parseStatus(String name) {
        if (name == null) {
            return OriginalSoundStatus.NONE;
        }
        for (OriginalSoundStatus status : OriginalSoundStatus.values()) {
            if (status.name().equals(name.toUpperCase(Locale.US))) {
                return status;
            }
        }
        return OriginalSoundStatus.NONE;
    }

    public static final Serializer.Creator<ClipVideoFile> CREATOR = new Serializer.Creator<ClipVideoFile>() {
        @Override
        public ClipVideoFile createFromSerializer(Serializer s) {
            return new ClipVideoFile(s);
        }

        @Override
        public ClipVideoFile[] newArray(int size) {
            return new ClipVideoFile[size];
        }
    };
}
