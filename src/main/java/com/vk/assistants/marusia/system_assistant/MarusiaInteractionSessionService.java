/*
 * Voice interaction session service. It applies the app's current theme, then keeps the most
 * recently created session in a field. Start commands that carry a "should_show_key" extra either
 * start that session, with an optional recording flag, or finish it. Commands that arrive before
 * any session exists, or that lack the extra, only reach the superclass.
 */
package com.vk.assistants.marusia.system_assistant;

import android.content.Intent;
import android.os.Bundle;
import android.service.voice.VoiceInteractionSession;
import android.service.voice.VoiceInteractionSessionService;

import com.vk.core.ui.themes.ThemeUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MarusiaInteractionSessionService extends VoiceInteractionSessionService {

    public static final Companion Companion = new Companion(null);

    public MarusiaVoiceInteractionSession voiceSession;

    @Override
    public void onCreate() {
        // The theme is set before the superclass onCreate runs.
        super.setTheme(ThemeUtils.currentTheme());
        super.onCreate();
    }

    @Override
    public VoiceInteractionSession onNewSession(Bundle args) {
        // Each new session replaces the stored one, so later start commands act only on the latest
        // session.
        this.voiceSession = new MarusiaVoiceInteractionSession(this);
        return this.voiceSession;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean hasShouldShowExtra;

        // A null intent is treated the same as an intent without the extra.
        if (intent != null) {
            hasShouldShowExtra = intent.hasExtra("should_show_key");
        } else {
            hasShouldShowExtra = false;
        }

        if (hasShouldShowExtra) {
            // True starts the stored session and passes on "start_recording_key" (false when
            // absent). False finishes the session. Either way nothing happens while no session has
            // been created.
            boolean shouldShowSession = intent.getBooleanExtra("should_show_key", false);
            if (shouldShowSession) {
                MarusiaVoiceInteractionSession session = this.voiceSession;
                if (session != null) {
                    session.startSession(intent.getBooleanExtra("start_recording_key", false));
                }
            } else {
                VoiceInteractionSession session = this.voiceSession;
                if (session != null) {
                    session.finish();
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
