/*
 * Parses SVG markup once into a list of Android paths, each paired with the fill, stroke, opacity
 * and fill rule it inherited, and replays that list onto a canvas. load() walks the XML with a
 * pull parser, keeping a stack of styles so each element starts from its parent's, and maps every
 * shape's path through its accumulated transform at parse time. Subclasses implement draw() by
 * choosing a scale from imageWidth() and imageHeight() against the given maximum size and calling
 * drawImage(). Until load() has run the shape list is empty and drawing paints nothing.
 */
package com.vk.media.qrcode.core.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Xml;

import androidx.core.graphics.PathParser;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

/**
 * Draws an SVG image given as its text: its shapes (path, rect, circle, ellipse, line, polygon,
 * polyline, in groups with their transforms) filled and stroked with their colours. load() parses
 * the text once; each kind of renderer decides the size it draws at and how the image is placed.
 */
public abstract class SvgRenderer {
    /**
     * The SVG markup that load() parses; it is read again on each call.
     */
    protected final String source;
    /**
     * With maxHeight, the box the image is drawn into, returned as is by getWidth() and
     * getHeight().
     */
    protected final int maxWidth;
    protected final int maxHeight;

    /** The image's own box: its viewBox, else its width and height. */
    protected final RectF viewBox = new RectF();
    /**
     * Filled by load() in document order, which is also the painting order, so later shapes cover
     * earlier ones.
     */
    private final List<Shape> shapes = new ArrayList<>();
    /**
     * One paint reused for every fill and stroke; drawImage() sets its style, colour and alpha
     * again before each draw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Overall alpha, 0 to 255, multiplied into every shape's own alpha when drawing.
     */
    private int alpha = 255;
    /**
     * Put on the paint at each drawImage() call; null draws colours unchanged.
     */
    private ColorFilter colorFilter;

    protected SvgRenderer(String source, int maxWidth, int maxHeight) {
        this.source = source;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    /** The width it draws into: the given one. */
    public int getWidth() {
        return maxWidth;
    }

    /** The height it draws into: the given one. */
    public int getHeight() {
        return maxHeight;
    }

    /** Draws the image with its top-left corner at (left, top). */
    public abstract void draw(Canvas canvas, int left, int top);

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
    }

    /**
     * Parses the SVG text; a text that is no SVG fails with IllegalArgumentException.
     */
    public void load() {
        // Clearing first lets load() be called again and start from nothing rather than appending.
        shapes.clear();
        viewBox.setEmpty();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(source));
            // Every start tag pushes one style and every end tag pops one, so the top of the stack
            // is the style of the innermost open element; the bottom entry holds the SVG defaults
            // the root inherits.
            Deque<Style> styles = new ArrayDeque<>();
            styles.push(new Style());
            boolean root = true;
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.END_TAG) {
                    styles.pop();
                    continue;
                }
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                // Only the first start tag is checked: it must be svg, and its viewBox or size
                // fixes the image box.
                if (root) {
                    if (!"svg".equals(name)) {
                        throw new IllegalArgumentException("not an SVG image: <" + name + ">");
                    }
                    readViewBox(parser);
                    root = false;
                }
                // Pushed even for elements that are not shapes, so a group's fill or transform
                // reaches its children and the matching end tag's pop stays balanced.
                Style style = styles.peek().child(parser);
                styles.push(style);
                Path path = shapeOf(parser, name);
                if (path != null) {
                    // The path is moved into image coordinates now, so drawing needs only the
                    // placement transform.
                    path.transform(style.matrix);
                    path.setFillType(style.evenOdd ? Path.FillType.EVEN_ODD : Path.FillType.WINDING);
                    shapes.add(new Shape(path, style));
                }
            }
            // Still true here means no start tag was seen at all.
            if (root) {
                throw new IllegalArgumentException("empty SVG text");
            }
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalArgumentException("broken SVG text", e);
        }
    }

    /** The image's own width, at least 1. */
    protected final float imageWidth() {
        // Clamping to 1 keeps a subclass that divides by the image size from dividing by zero when
        // the SVG gives no viewBox, width or height.
        return Math.max(1f, viewBox.width());
    }

    /** The image's own height, at least 1. */
    protected final float imageHeight() {
        return Math.max(1f, viewBox.height());
    }

    /**
     * Draws the image's box at (left, top), scaled by scaleX and scaleY.
     */
    protected final void drawImage(Canvas canvas, float left, float top, float scaleX, float scaleY) {
        // The save count lets restoreToCount() undo all three transforms, leaving the canvas as it
        // came.
        int save = canvas.save();
        canvas.translate(left, top);
        canvas.scale(scaleX, scaleY);
        // Acts first on each point, moving the viewBox's top-left corner to the origin: with
        // viewBox "10 10 24 24", scale 2 and (left, top) = (0, 0), image point (10, 10) lands at
        // (0, 0) and (34, 34) at (48, 48).
        canvas.translate(-viewBox.left, -viewBox.top);
        paint.setColorFilter(colorFilter);
        for (Shape shape : shapes) {
            if (shape.style.fill != null) {
                paint.setStyle(Paint.Style.FILL);
                // setColor also sets alpha from the colour, so setAlpha must follow it. Example:
                // fill #80FF0000 (alpha 128) with fill-opacity 0.5, opacity 1 and alpha 255 gives
                // round(128 × 0.5 × 1 × 255 / 255) = 64.
                paint.setColor(shape.style.fill);
                paint.setAlpha(Math.round(Color.alpha(shape.style.fill) * shape.style.fillOpacity * shape.style.opacity * alpha / 255f));
                canvas.drawPath(shape.path, paint);
            }
            // Stroke is drawn after fill so it sits on top; its width is in image units and grows
            // with scaleX and scaleY like the path.
            if (shape.style.stroke != null && shape.style.strokeWidth > 0f) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(shape.style.strokeWidth);
                paint.setColor(shape.style.stroke);
                paint.setAlpha(Math.round(Color.alpha(shape.style.stroke) * shape.style.strokeOpacity * shape.style.opacity * alpha / 255f));
                canvas.drawPath(shape.path, paint);
            }
        }
        canvas.restoreToCount(save);
    }

    private void readViewBox(XmlPullParser parser) {
        // A viewBox counts only with exactly four numbers, min-x min-y width height: "0 0 24 24"
        // gives the box (0, 0) to (24, 24). Otherwise width and height give a box at the origin, 0
        // where missing or unreadable.
        String box = parser.getAttributeValue(null, "viewBox");
        if (box != null) {
            float[] v = numbers(box);
            if (v.length == 4) {
                viewBox.set(v[0], v[1], v[0] + v[2], v[1] + v[3]);
                return;
            }
        }
        viewBox.set(0f, 0f, length(parser.getAttributeValue(null, "width"), 0f), length(parser.getAttributeValue(null, "height"), 0f));
    }

    /**
     * Builds one element's path, or returns null for elements that draw nothing here (groups,
     * unknown tags, an empty d, fewer than two points); absent numeric attributes read as 0.
     */
    private static Path shapeOf(XmlPullParser p, String name) {
        Path path = new Path();
        switch (name) {
            case "path": {
                String d = p.getAttributeValue(null, "d");
                return d == null || d.trim().isEmpty() ? null : PathParser.createPathFromPathData(d);
            }
            case "rect": {
                float x = attr(p, "x"), y = attr(p, "y"), w = attr(p, "width"), h = attr(p, "height");
                float rx = attr(p, "rx"), ry = attr(p, "ry");
                // A radius given on one axis only is used for both, so rx="4" alone rounds with 4
                // by 4; neither given leaves square corners.
                if (rx == 0f) rx = ry;
                if (ry == 0f) ry = rx;
                path.addRoundRect(new RectF(x, y, x + w, y + h), rx, ry, Path.Direction.CW);
                return path;
            }
            case "circle":
                path.addCircle(attr(p, "cx"), attr(p, "cy"), attr(p, "r"), Path.Direction.CW);
                return path;
            case "ellipse": {
                float cx = attr(p, "cx"), cy = attr(p, "cy"), rx = attr(p, "rx"), ry = attr(p, "ry");
                path.addOval(new RectF(cx - rx, cy - ry, cx + rx, cy + ry), Path.Direction.CW);
                return path;
            }
            case "line":
                path.moveTo(attr(p, "x1"), attr(p, "y1"));
                path.lineTo(attr(p, "x2"), attr(p, "y2"));
                return path;
            case "polygon":
            case "polyline": {
                // Numbers are taken in pairs: "0,0 10,0 10,10" moves to (0, 0) and draws lines to
                // (10, 0) and (10, 10); an odd last number is ignored.
                float[] v = numbers(p.getAttributeValue(null, "points"));
                for (int i = 0; i + 1 < v.length; i += 2) {
                    if (i == 0) path.moveTo(v[i], v[i + 1]);
                    else path.lineTo(v[i], v[i + 1]);
                }
                // Only polygon closes back to its first point; polyline stays open.
                if ("polygon".equals(name)) path.close();
                return v.length >= 2 ? path : null;
            }
            default:
                return null;
        }
    }

    private static float attr(XmlPullParser p, String name) {
        return length(p.getAttributeValue(null, name), 0f);
    }

    /**
     * Accepts a number with an optional px suffix in any case, so "12px" and "12PX" both give 12;
     * other units or text, such as "50%", give the fallback.
     */
    private static float length(String value, float fallback) {
        if (value == null) return fallback;
        String v = value.trim().toLowerCase(Locale.ROOT);
        if (v.endsWith("px")) v = v.substring(0, v.length() - 2);
        try {
            return Float.parseFloat(v);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static float[] numbers(String text) {
        if (text == null) return new float[0];
        // Splits on any run of spaces and commas; an empty piece, as from a leading comma, is
        // skipped, while a piece that is not a number throws NumberFormatException.
        String[] parts = text.trim().split("[\\s,]+");
        List<Float> values = new ArrayList<>();
        for (String part : parts) {
            if (!part.isEmpty()) values.add(Float.parseFloat(part));
        }
        float[] out = new float[values.size()];
        for (int i = 0; i < out.length; i++) out[i] = values.get(i);
        return out;
    }

    private static final class Shape {
        final Path path;
        final Style style;

        Shape(Path path, Style style) {
            this.path = path;
            this.style = style;
        }
    }

    /**
     * What a shape inherits from its groups: the paint and the transform. SVG's defaults: filled
     * black, no stroke.
     */
    private static final class Style {
        /**
         * Boxed so null can mean none: a null fill or stroke is not painted.
         */
        Integer fill = Color.BLACK;
        Integer stroke = null;
        float strokeWidth = 1f;
        float fillOpacity = 1f;
        float strokeOpacity = 1f;
        /**
         * The product of the element's and all its ancestors' opacity values, since apply()
         * multiplies rather than replaces.
         */
        float opacity = 1f;
        boolean evenOdd = false;
        /**
         * Maps the element's own coordinates to image coordinates, combining its transform with
         * those of all its ancestors.
         */
        final Matrix matrix = new Matrix();

        /**
         * Copies the parent's values, then applies the element's attributes and after them the
         * declarations in its style attribute, so a style declaration wins over an attribute of
         * the same name.
         */
        Style child(XmlPullParser p) {
            Style s = new Style();
            s.fill = fill;
            s.stroke = stroke;
            s.strokeWidth = strokeWidth;
            s.fillOpacity = fillOpacity;
            s.strokeOpacity = strokeOpacity;
            s.opacity = opacity;
            s.evenOdd = evenOdd;
            s.matrix.set(matrix);
            for (int i = 0; i < p.getAttributeCount(); i++) {
                s.apply(p.getAttributeName(i), p.getAttributeValue(i));
            }
            String css = p.getAttributeValue(null, "style");
            if (css != null) {
                for (String decl : css.split(";")) {
                    int colon = decl.indexOf(':');
                    // A declaration without a colon, or with nothing before it, is skipped.
                    if (colon > 0) s.apply(decl.substring(0, colon).trim(), decl.substring(colon + 1).trim());
                }
            }
            return s;
        }

        private void apply(String name, String value) {
            switch (name) {
                case "fill": fill = color(value, fill); break;
                case "stroke": stroke = color(value, stroke); break;
                case "stroke-width": strokeWidth = length(value, strokeWidth); break;
                // Unlike opacity, fill-opacity and stroke-opacity replace the inherited value.
                case "fill-opacity": fillOpacity = length(value, 1f); break;
                case "stroke-opacity": strokeOpacity = length(value, 1f); break;
                case "opacity": opacity *= length(value, 1f); break;
                case "fill-rule": evenOdd = "evenodd".equals(value.trim()); break;
                // preConcat puts the element's transform nearest the point: a point is mapped by
                // the child's transform first, then by its parent's.
                case "transform": matrix.preConcat(transform(value)); break;
                default: break;
            }
        }

        /**
         * Gives null for none or transparent, the inherited colour for inherit, currentColor and
         * anything unparsable, else the parsed colour.
         */
        private static Integer color(String value, Integer inherited) {
            String v = value.trim();
            if (v.equals("none") || v.equals("transparent")) return null;
            if (v.equals("inherit") || v.equals("currentColor")) return inherited;
            // Expands the short hex form by doubling each digit: "#abc" becomes "#aabbcc".
            if (v.startsWith("#") && v.length() == 4) {
                v = "#" + v.charAt(1) + v.charAt(1) + v.charAt(2) + v.charAt(2) + v.charAt(3) + v.charAt(3);
            }
            if (v.startsWith("rgb(") && v.endsWith(")")) {
                float[] c = numbers(v.substring(4, v.length() - 1));
                // "rgb(255, 0, 0)" gives opaque red; any count other than three numbers falls back
                // to the inherited colour.
                return c.length == 3 ? Color.rgb((int) c[0], (int) c[1], (int) c[2]) : inherited;
            }
            try {
                return Color.parseColor(v);
            } catch (IllegalArgumentException e) {
                return inherited;
            }
        }

        /**
         * Parses a list such as "translate(10 20) scale(2)" into one matrix; each step is
         * preconcatenated, so the last listed acts on points first and (1, 1) is scaled to (2, 2),
         * then moved to (12, 22). Commas between steps are dropped from the name; an unknown name
         * adds an identity step.
         */
        private static Matrix transform(String value) {
            Matrix m = new Matrix();
            int at = 0;
            while (true) {
                int open = value.indexOf('(', at);
                int close = value.indexOf(')', open + 1);
                if (open < 0 || close < 0) break;
                String op = value.substring(at, open).replace(",", " ").trim();
                float[] a = numbers(value.substring(open + 1, close));
                Matrix step = new Matrix();
                switch (op) {
                    case "translate": step.setTranslate(a[0], a.length > 1 ? a[1] : 0f); break;
                    case "scale": step.setScale(a[0], a.length > 1 ? a[1] : a[0]); break;
                    case "rotate":
                        if (a.length == 3) step.setRotate(a[0], a[1], a[2]);
                        else step.setRotate(a[0]);
                        break;
                    case "matrix":
                        // SVG lists the six values column by column (a b c d e f) while setValues
                        // takes rows, so the rows are a c e, b d f, 0 0 1.
                        step.setValues(new float[]{a[0], a[2], a[4], a[1], a[3], a[5], 0f, 0f, 1f});
                        break;
                    default: break;
                }
                m.preConcat(step);
                at = close + 1;
            }
            return m;
        }
    }
}
