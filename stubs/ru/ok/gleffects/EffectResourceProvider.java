/*
 * Stand-in for the gl-effects library's resource provider interface (the native gl-effects
 * library is not built): gives an effect's resource pack as a file.
 */
package ru.ok.gleffects;

import java.io.File;

import b4.ResultCallback;

public interface EffectResourceProvider {

    void getEffectResourcepackFile(EffectRegistry.EffectId effectId, ResultCallback<File> callback);
}
