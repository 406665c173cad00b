package drawables;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * A drawable painted over in one colour (its shape kept), e.g. an icon in the theme's accent.
 */
public class TintDrawable extends LayerDrawable {

    public TintDrawable(Drawable drawable, int color) {
        super(new Drawable[]{drawable.mutate()});
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
