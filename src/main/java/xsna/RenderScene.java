package xsna;

import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A scene that a GL renderer draws on its thread: told the size of the surface drawn on, asked to
 * draw a frame, and given a listener for the surface it makes and the frames that arrive.
 */
public interface RenderScene {

    void onSurfaceSizeChanged(@NonNull Size size);

    void draw();

    void setListener(@Nullable SceneListener listener);
}
