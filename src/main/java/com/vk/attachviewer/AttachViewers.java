package com.vk.attachviewer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.vk.im.engine.models.attaches.Attach;
import com.vk.im.engine.models.attaches.AttachDoc;
import com.vk.im.engine.models.attaches.AttachImage;
import com.vk.log.L;

import java.util.Collections;
import java.util.List;

/**
 * The app's {@link AttachViewer}: the attach at the position opens in the app that views its
 * url.
 */
public final class AttachViewers {
    private static final AttachViewer VIEWER = new AttachViewer() {
        @Override
        public void openImages(int position, List<AttachImage> images, Activity activity, Callback callback) {
            open(position, images, activity, callback);
        }

        @Override
        public void openGif(AttachDoc gif, Activity activity, Callback callback) {
            open(0, Collections.singletonList(gif), activity, callback);
        }

        @Override
        public void openDocs(int position, List<AttachDoc> docs, Activity activity, Callback callback) {
            open(position, docs, activity, callback);
        }
    };

    private AttachViewers() {
    }

    public static AttachViewer get() {
        return VIEWER;
    }

    private static void open(int position, List<? extends Attach> attaches, Activity activity, AttachViewer.Callback callback) {
        if (position < 0 || position >= attaches.size() || attaches.get(position).getUrl().isEmpty()) {
            return;
        }
        callback.onOpened();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(attaches.get(position).getUrl())));
        } catch (ActivityNotFoundException e) {
            L.w("AttachViewers", "nothing views " + attaches.get(position).getUrl());
        } finally {
            // The viewer is another app's screen: this screen takes back its views at once.
            callback.onClosed();
        }
    }
}
