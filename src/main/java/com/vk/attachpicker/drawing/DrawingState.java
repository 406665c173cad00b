package com.vk.attachpicker.drawing;

import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * The strokes of a drawing, oldest first: each a path with its brush, colour and width in
 * pixels. A copy can be moved and scaled to render the drawing into a bitmap of another size.
 */
public final class DrawingState {

    /** The widths the editor offers, as multipliers of the base stroke width. */
    public static final float[] WIDTH_MULTIPLIERS = {0.5f, 1f, 2f, 3f, 4f};

    /** The index in WIDTH_MULTIPLIERS of the multiplier closest to the given one. */
    public static int getWidthIndex(float multiplier) {
        int best = 0;
        for (int i = 1; i < WIDTH_MULTIPLIERS.length; i++) {
            if (Math.abs(WIDTH_MULTIPLIERS[i] - multiplier) < Math.abs(WIDTH_MULTIPLIERS[best] - multiplier)) {
                best = i;
            }
        }
        return best;
    }

    public static final class Stroke {
        public final Path path;
        public final int brushType;
        public final int color;
        public float width;

        public Stroke(Path path, int brushType, int color, float width) {
            this.path = path;
            this.brushType = brushType;
            this.color = color;
            this.width = width;
        }

        Stroke copy() {
            return new Stroke(new Path(path), brushType, color, width);
        }
    }

    private final List<Stroke> strokes = new ArrayList<>();

    public void add(Stroke stroke) {
        strokes.add(stroke);
    }

    /** Drops the newest stroke, if any. */
    public void removeLast() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
        }
    }

    public void clear() {
        strokes.clear();
    }

    public int size() {
        return strokes.size();
    }

    public boolean isEmpty() {
        return strokes.isEmpty();
    }

    public List<Stroke> getStrokes() {
        return strokes;
    }

    /** All the strokes' paths in one, for the bounds of what is drawn. */
    public Path getPath() {
        Path all = new Path();
        for (Stroke stroke : strokes) {
            all.addPath(stroke.path);
        }
        return all;
    }

    /** The widest stroke's width, in pixels (0 for an empty drawing). */
    public float getStrokeWidth() {
        float max = 0f;
        for (Stroke stroke : strokes) {
            max = Math.max(max, stroke.width);
        }
        return max;
    }

    public void translate(float dx, float dy) {
        for (Stroke stroke : strokes) {
            stroke.path.offset(dx, dy);
        }
    }

    /** Scales the paths about (px, py) and the stroke widths with them. */
    public void scale(float scale, float px, float py) {
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale, px, py);
        for (Stroke stroke : strokes) {
            stroke.path.transform(matrix);
            stroke.width *= scale;
        }
    }

    public DrawingState copy() {
        DrawingState copy = new DrawingState();
        for (Stroke stroke : strokes) {
            copy.strokes.add(stroke.copy());
        }
        return copy;
    }
}
