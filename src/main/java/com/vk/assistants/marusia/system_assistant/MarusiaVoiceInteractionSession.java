package com.vk.assistants.marusia.system_assistant;

import android.content.Context;
import android.os.Bundle;
import android.service.voice.VoiceInteractionSession;

/**
 * The assistant's session on the system's voice interaction layer: shown over the current app,
 * listening at once when asked to.
 */
public final class MarusiaVoiceInteractionSession extends VoiceInteractionSession {
    /** The show argument that asks the session to start listening as it appears. */
    public static final String KEY_START_RECORDING = "start_recording_key";

    public MarusiaVoiceInteractionSession(Context context) {
        super(context);
    }

    /**
     * Shows the session as the assistant; startRecording goes with the show arguments to the
     * session's UI.
     */
    public void startSession(boolean startRecording) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_START_RECORDING, startRecording);
        show(args, SHOW_WITH_ASSIST);
    }
}
