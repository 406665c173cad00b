/*
 * Stand-in for the gl-effects library's registry of effects (the native gl-effects library is not
 * built): the effect ids, each with its numeric id, and the inputs each effect needs from the
 * camera pipeline. The native registry reads those from the effect's resource pack; here the
 * code that loads an effect declares them (declareInputs). An effect's handle is its id; an
 * unknown or null handle needs nothing.
 */
package ru.ok.gleffects;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class EffectRegistry {

    /** What an effect can need from the camera pipeline. */
    public enum Input {
        FACES, FACE_MESHES, FACE_3D_MESHES, FULL_SEGMENTATION, SMALL_SEGMENTATION, SKY_SEGMENTATION,
        CAT_FACE, MORPHING, GESTURES, WHITE_PATTERN_MATCH, BLACK_PATTERN_MATCH, SOLVE_PNP_ANGLES
    }

    private final Map<Long, Set<Input>> inputs = new HashMap<>();

    public synchronized void declareInputs(EffectId effectId, Input... needed) {
        Set<Input> set = EnumSet.noneOf(Input.class);
        for (Input input : needed) {
            set.add(input);
        }
        inputs.put(getEffectHandle(effectId), set);
    }

    public Long getEffectHandle(EffectId effectId) {
        return effectId == null ? null : (long) effectId.id;
    }

    private synchronized boolean needs(Long handle, Input input) {
        Set<Input> set = handle == null ? null : inputs.get(handle);
        return set != null && set.contains(input);
    }

    public boolean inputFacesRequired(Long handle) { return needs(handle, Input.FACES); }

    public boolean inputFaceMeshesRequired(Long handle) { return needs(handle, Input.FACE_MESHES); }

    public boolean inputFace3DMeshesRequired(Long handle) { return needs(handle, Input.FACE_3D_MESHES); }

    public boolean inputFullSegmentationRequired(Long handle) { return needs(handle, Input.FULL_SEGMENTATION); }

    public boolean smallSegmentationRequired(Long handle) { return needs(handle, Input.SMALL_SEGMENTATION); }

    public boolean inputSkySegmentationRequired(Long handle) { return needs(handle, Input.SKY_SEGMENTATION); }

    public boolean inputCatFaceRequired(Long handle) { return needs(handle, Input.CAT_FACE); }

    public boolean inputMorphingRequired(Long handle) { return needs(handle, Input.MORPHING); }

    public boolean inputGesturesRequired(Long handle) { return needs(handle, Input.GESTURES); }

    public boolean inputWhitePatternMatchRequired(Long handle) { return needs(handle, Input.WHITE_PATTERN_MATCH); }

    public boolean inputBlackPatternMatchRequired(Long handle) { return needs(handle, Input.BLACK_PATTERN_MATCH); }

    public boolean inputSolvePnpAnglesRequired(Long handle) { return needs(handle, Input.SOLVE_PNP_ANGLES); }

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
