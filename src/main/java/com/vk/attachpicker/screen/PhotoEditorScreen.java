package com.vk.attachpicker.screen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vk.attachpicker.DismissListener;
import com.vk.core.simplescreen.BaseScreen;
import com.vk.crop.CropConfig;
import com.vk.crop.CropImageView;
import com.vk.crop.CropSettings;
import com.vk.im.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Edits one photo: the user turns it and frames it in the crop view, then Done hands the edited
 * photo to the host as a new file under the "file" extra; Cancel leaves the screen without a
 * result. A photo that can't be read, or an edit that can't be saved, ends with no result.
 */
public class PhotoEditorScreen extends BaseScreen {

    /** The longest side of the saved photo. */
    static final int OUTPUT_SIZE = 1280;

    private final File file;
    private final CropConfig cropConfig;
    private final boolean forceThumb;
    private final CropSettings cropSettings;

    private CropImageView cropImageView;
    private Bitmap bitmap;

    public PhotoEditorScreen(File file, CropConfig cropConfig, boolean forceThumb, CropSettings cropSettings) {
        this.file = file;
        this.cropConfig = cropConfig != null ? cropConfig : new CropConfig(CropConfig.FREE);
        this.forceThumb = forceThumb;
        this.cropSettings = cropSettings != null ? cropSettings : CropSettings.DEFAULT;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.picker_photo_editor_screen, parent, false);
        cropImageView = view.findViewById(R.id.photo_editor_crop);
        view.findViewById(R.id.photo_editor_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.photo_editor_rotate).setOnClickListener(v -> cropImageView.rotateLeft());
        view.findViewById(R.id.photo_editor_done).setOnClickListener(v -> done());
        bitmap = decode(file);
        if (bitmap != null) {
            cropImageView.setBitmap(bitmap, cropConfig, cropSettings, true, true);
        }
        return view;
    }

    @Override
    public void onResume() {
        // A file that is not a readable picture gives nothing to edit.
        if (bitmap == null) {
            host().onResultIntent(null);
        }
    }

    @Override
    public void onTopOffsetChanged(int topOffset) {
        // The photo and its controls stay below the status bar.
        View view = getView();
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), topOffset, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    private void done() {
        // Before the crop view is laid out there is no frame yet: the photo is saved as it is.
        Bitmap edited = cropImageView.getCropController() != null ? cropImageView.cropBitmap(OUTPUT_SIZE) : bitmap;
        File out = new File(getContext().getCacheDir(), "edited_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            if (!edited.compress(Bitmap.CompressFormat.JPEG, 90, stream)) {
                throw new IOException("the photo was not written");
            }
        } catch (IOException e) {
            host().onResultIntent(null);
            return;
        }
        host().onResultIntent(new Intent().putExtra("file", out).putExtra("force_thumb", forceThumb));
    }

    /** The photo in the file, or null when the file can't be read or holds no picture. */
    private static Bitmap decode(File file) {
        try {
            byte[] bytes = Files.readAllBytes(file.toPath());
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            return null;
        }
    }

    private DismissListener host() {
        Context context = getContext();
        return (DismissListener) context;
    }
}
