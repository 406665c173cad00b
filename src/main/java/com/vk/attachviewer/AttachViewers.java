package com.vk.attachviewer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.widget.ImageView;

import com.vk.dto.common.Image;
import com.vk.dto.common.ImageSize;
import com.vk.dto.common.id.UserId;
import com.vk.dto.photo.Photo;
import com.vk.im.engine.models.attaches.Attach;
import com.vk.im.engine.models.attaches.AttachDoc;
import com.vk.im.engine.models.attaches.AttachImage;
import com.vk.log.L;

import imageviewer.ImageViewer;
import photoviewer.PhotoViewerProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's {@link AttachViewer}: images open in the app's image viewer at the tapped one, from their own image addresses;
 * other attaches at the position open in the app that views their url.
 */
public final class AttachViewers {
    private static final AttachViewer VIEWER = new AttachViewer() {
        @Override
        public void openImages(int position, List<AttachImage> images, Activity activity, Callback callback) {
            List<Photo> photos = new ArrayList<>();
            for (AttachImage image : images) {
                List<ImageSize> sizes = new ArrayList<>();
                for (com.vk.im.engine.models.Image size : image.getImageList()) {
                    sizes.add(new ImageSize(size.getUrl(), size.getWidth(), size.getHeight(), null));
                }
                photos.add(new Photo(new Image(sizes), image.getAttachId(), new UserId(image.getOwnerId()), image.getAlbumId(), image.getText(), (int) (image.getDate() / 1000)));
            }
            callback.onOpened();
            PhotoViewerProvider.get().open(position, photos, activity, new ImageViewer.Callback() {
                @Override
                public void onLoadMore() {
                }

                @Override
                public Integer getTotalCount() {
                    return photos.size();
                }

                @Override
                public Rect getViewBounds() {
                    return callback.getContainerRect();
                }

                @Override
                public ImageView getImageView(int index) {
                    return null;
                }

                @Override
                public void onPhotoShown(int index) {
                }

                @Override
                public void onDismiss() {
                    callback.onClosed();
                }
            });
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
