/*
 * Speech recognition service whose start, stop and cancel callbacks return at once, without acting
 * or calling back the listener.
 */
package com.vk.assistants.marusia.system_assistant;

import android.content.Intent;
import android.speech.RecognitionService;

public final class MarusiaRecognitionService extends RecognitionService {
    @Override
    public void onStartListening(Intent recognizerIntent, Callback listener) {
    }

    @Override
    public void onStopListening(Callback listener) {
    }

    @Override
    public void onCancel(Callback listener) {
    }
}
