/*
 * Stand-in for the gl-effects library's requirements that an effect states while it runs (the
 * native gl-effects library is not built): how many faces it needs (negative: as the effect's
 * registry entry says), and whether it needs the person segmented or gestures recognized.
 */
package ru.ok.gleffects.recognition;

public final class DynamicRequirements {
    public final int numFacesRequired;
    public final boolean personSegmentationRequired;
    public final boolean gesturesRequired;

    public DynamicRequirements(int numFacesRequired, boolean personSegmentationRequired, boolean gesturesRequired) {
        this.numFacesRequired = numFacesRequired;
        this.personSegmentationRequired = personSegmentationRequired;
        this.gesturesRequired = gesturesRequired;
    }
}
