package gallerycore;

import android.content.Intent;
import android.os.Bundle;

import com.vk.attachpicker.MediaSelection;
import com.vk.mediastore.system.AlbumEntry;

import gridui.SelectionCallback;
import permissions.PermissionsCallbacks;
import requests.Callbacks;

/** Loads the device's media folder by folder for the gallery's screen and answers its host with the pick. */
public interface GalleryPresenter extends MediaGridAdapter.Listener, PermissionsCallbacks.PermissionsCallback, Callbacks, SelectionCallback {
    MediaSelection getSelection();

    void start(Bundle args);

    void onResume();

    void onStop();

    void onFolderSelected(AlbumEntry folder, int position);

    void onCounterClick();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
