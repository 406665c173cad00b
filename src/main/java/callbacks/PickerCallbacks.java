package callbacks;

import android.content.Intent;

/**
 * What a media picker tells its host: its view is ready or gone, and the picked media.
 */
public interface PickerCallbacks {
    void onViewDestroyed();

    void onViewReady();

    void onResult(Intent data);
}
