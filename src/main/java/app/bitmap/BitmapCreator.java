/*
 * Contract for producing a bitmap of a given width, height and pixel config.
 */
package app.bitmap;

import android.graphics.Bitmap;

public interface BitmapCreator {

    Bitmap createBitmap(int w, int h, Bitmap.Config config);
}
