/*
 * Stand-in for the gl-effects library's registry of effects (the native gl-effects library is not
 * built): only the effect ids, each with its numeric id.
 */
package ru.ok.gleffects;

public final class EffectRegistry {

    public enum EffectId {
        NONE(0),
        BEAUTY(1),
        MORPHING(2);

        public final int id;

        EffectId(int id) {
            this.id = id;
        }
    }
}
