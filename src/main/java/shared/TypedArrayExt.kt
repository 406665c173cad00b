package shared

import android.content.res.TypedArray
import android.graphics.drawable.Drawable

/** The drawable set for the attribute at [index], else the one [default] gives. */
inline fun TypedArray.getDrawableOrDefault(index: Int, default: () -> Drawable?): Drawable? =
    if (hasValue(index)) getDrawable(index) else default()
