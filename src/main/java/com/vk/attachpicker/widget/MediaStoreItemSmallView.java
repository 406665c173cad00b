package com.vk.attachpicker.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vk.core.util.Screen;
import com.vk.im.R;
import com.vk.mediastore.MediaStoreEntry;

import imageloader.ImageLoader;

/** A square cell of the gallery's grid: the entry's thumbnail and, once picked, its number in the pick. */
public class MediaStoreItemSmallView extends FrameLayout {
    private static final ImageLoader LOADER = new ImageLoader();
    private final ImageView imageView;
    private final TextView checkView;
    private MediaStoreEntry storeEntry;

    public MediaStoreItemSmallView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        checkView = new TextView(context);
        checkView.setId(R.id.posting_gallery_item_check);
        checkView.setGravity(Gravity.CENTER);
        int size = Screen.dp(24);
        LayoutParams params = new LayoutParams(size, size, Gravity.TOP | Gravity.END);
        params.setMargins(0, Screen.dp(4), Screen.dp(4), 0);
        addView(checkView, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    /** Shows [entry]; [selectedIndex] is its 0-based place in the pick, or -1. */
    public void bind(MediaStoreEntry entry, int selectedIndex) {
        if (!entry.equals(storeEntry)) {
            storeEntry = entry;
            LOADER.load(entry, imageView, Screen.dp(120));
        }
        setSelectedIndex(selectedIndex);
    }

    public void setSelectedIndex(int selectedIndex) {
        setSelected(selectedIndex >= 0);
        checkView.setText(selectedIndex >= 0 ? String.valueOf(selectedIndex + 1) : "");
        checkView.setBackgroundResource(selectedIndex >= 0 ? R.drawable.picker_btn_blue : R.drawable.picker_btn_white);
    }

    public MediaStoreEntry getStoreEntry() {
        return storeEntry;
    }

    public boolean hasImageSize() {
        return storeEntry != null && storeEntry.width > 0 && storeEntry.height > 0;
    }

    public int getImageWidth() {
        return storeEntry != null ? storeEntry.width : 0;
    }

    public int getImageHeight() {
        return storeEntry != null ? storeEntry.height : 0;
    }
}
