package com.vk.attachpicker.drawing;

/**
 * The kinds of stroke a drawing holds: the eraser clears what lies under it, the pen paints in
 * its colour.
 */
public final class BrushTypes {
    public static final int ERASER = 0;
    public static final int PEN = 1;

    /** The brushes that paint, in the order the editor offers them. */
    public static final int[] ALL = {PEN};

    private BrushTypes() {
    }
}
