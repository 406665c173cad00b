package com.vk.attachviewer;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.vk.im.engine.models.attaches.AttachDoc;
import com.vk.im.engine.models.attaches.AttachImage;

import java.util.List;

/**
 * Views the images, gifs and picture documents of a message full screen, starting at the one
 * tapped.
 */
public interface AttachViewer {

    /** What the viewer asks of the screen it opens over. */
    interface Callback {
        /** The view the attach at [position] is drawn in, or null. */
        View getAttachView(int position);

        Rect getContainerRect();

        void onOpened();

        void onClosed();

        int getBackgroundColor();
    }

    void openImages(int position, List<AttachImage> images, Activity activity, Callback callback);

    void openGif(AttachDoc gif, Activity activity, Callback callback);

    void openDocs(int position, List<AttachDoc> docs, Activity activity, Callback callback);
}
