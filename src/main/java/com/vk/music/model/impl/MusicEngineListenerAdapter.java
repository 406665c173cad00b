/*
 * Every callback of the engine listener has an empty body, so a subclass overrides only the events
 * it needs. Each callback gets the engine, the track, an API error that may be null, and a done
 * flag.
 */
package com.vk.music.model.impl;

import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.dto.music.MusicTrack;
import com.vk.music.engine.MusicEngine;

/** A listener of the engine that hears nothing until a method is overridden. */
public class MusicEngineListenerAdapter implements MusicEngine.Listener {
    @Override
    public void onTrackDownloaded(MusicEngine engine, MusicTrack track, VKApiExecutionException error, boolean done) {
    }

    @Override
    public void onTrackRestored(MusicEngine engine, MusicTrack track, VKApiExecutionException error, boolean done) {
    }

    @Override
    public void onTrackRemoved(MusicEngine engine, MusicTrack track, VKApiExecutionException error, boolean done) {
    }

    @Override
    public void onTrackAdded(MusicEngine engine, MusicTrack track, VKApiExecutionException error, boolean done) {
    }
}
