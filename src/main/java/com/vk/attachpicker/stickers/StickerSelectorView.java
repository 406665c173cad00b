/*
 * Builds a four-column grid over a dark backing, with a close button in the top end corner. onShow
 * cancels any load still running and starts a new request, whose parsed list replaces the grid's
 * items on the main thread; a failed request empties the grid. Each cell shows the sticker from
 * the loader's cache or fetches it, and leaving the window cancels the pending request.
 */
package com.vk.attachpicker.stickers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.api.base.ApiRequest;
import com.vk.core.util.Screen;
import com.vk.imageloader.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The sticker picker of the story editor: a grid of the user's recent stickers
 * (messages.getRecentStickers), loaded each time it is shown; a tap hands the sticker on.
 */
public class StickerSelectorView extends FrameLayout {

    public interface Listener {
        void onPackStickerSelected(StickerItem sticker);

        void onClose();

        void onStickerSelected(String url);

        void onStickerSelected(String url, int stickerId);
    }

    public static class StickerItem {
        public final int id;
        public final int productId;
        public final String imageUrl;
        public final String animationUrl;

        public StickerItem(int id, int productId, String imageUrl, String animationUrl) {
            this.id = id;
            this.productId = productId;
            this.imageUrl = imageUrl;
            this.animationUrl = animationUrl;
        }

        /**
         * A product id of 0 or less, which optInt also gives when the field is absent, means no
         * pack: 7 becomes "7", and 0 becomes null.
         */
        public String getPackId() {
            return productId > 0 ? String.valueOf(productId) : null;
        }

        /**
         * Keeps the widest image. Width starts at -1, so even an entry with no width (read as 0)
         * is taken, and on equal widths the first listed wins; with no images the url stays null.
         */
        public static StickerItem parse(JSONObject json) {
            JSONArray images = json.optJSONArray("images");
            String url = null;
            int width = -1;
            for (int i = 0; images != null && i < images.length(); i++) {
                JSONObject image = images.optJSONObject(i);
                if (image != null && image.optInt("width") > width) {
                    width = image.optInt("width");
                    url = image.optString("url");
                }
            }
            // A missing animation_url stays null through the null fallback, and missing ids read
            // as 0.
            return new StickerItem(json.optInt("sticker_id"), json.optInt("product_id"), url, json.optString("animation_url", null));
        }
    }

    private final Listener listener;
    private final RecyclerView grid;
    private final List<StickerItem> items = new ArrayList<>();
    private Disposable loading;

    public StickerSelectorView(Context context, Listener listener) {
        super(context);
        this.listener = listener;
        // Alpha 200 of 255 is black at about 78% opacity, so what lies behind still shows through.
        setBackgroundColor(Color.argb(200, 0, 0, 0));
        grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, 4));
        grid.setAdapter(new Adapter());
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageView close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(v -> listener.onClose());
        // The 48dp button is added after the grid, so it is drawn above it.
        addView(close, new LayoutParams(Screen.dp(48), Screen.dp(48), Gravity.TOP | Gravity.END));
    }

    public void setTopPadding(int topPadding) {
        grid.setPadding(grid.getPaddingLeft(), topPadding, grid.getPaddingRight(), grid.getPaddingBottom());
    }

    public void onShow() {
        // Disposing the earlier request keeps a slower, older response from overwriting the newer
        // list.
        if (loading != null) {
            loading.dispose();
        }
        // The result is observed on the main thread because setItems touches the adapter.
        loading = new ApiRequest<List<StickerItem>>("messages.getRecentStickers") {
            @Override
            public List<StickerItem> parse(JSONObject r) {
                // Expects {"response": {"items": [...]}}; a missing object or array gives an empty
                // list, not an error.
                JSONArray array = r.optJSONObject("response") != null ? r.optJSONObject("response").optJSONArray("items") : null;
                List<StickerItem> result = new ArrayList<>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    result.add(StickerItem.parse(array.optJSONObject(i)));
                }
                return result;
            }
        }.toObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(this::setItems, e -> setItems(new ArrayList<>()));
    }

    @SuppressLint("NotifyDataSetChanged")
    private void setItems(List<StickerItem> stickers) {
        items.clear();
        items.addAll(stickers);
        grid.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loading != null) {
            loading.dispose();
        }
    }

    private final class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            int size = Screen.dp(80);
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            // Cells are a quarter of the width and 80dp tall, and FIT_CENTER keeps the sticker's
            // proportions inside that box.
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final StickerItem item = items.get(position);
            final ImageView image = (ImageView) holder.itemView;
            // A cached image shows at once; otherwise the cell is blanked, so a reused cell drops
            // the image it showed before.
            image.setImageBitmap(item.imageUrl != null ? ImageLoader.getCached(item.imageUrl) : null);
            if (item.imageUrl != null && ImageLoader.getCached(item.imageUrl) == null) {
                // Loads off the main thread and sets the image on it; a failed load leaves the
                // cell blank.
                ImageLoader.load(Uri.parse(item.imageUrl)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(image::setImageBitmap, e -> image.setImageBitmap(null));
            }
            // Each tap passes the whole item, whose pack id may be null.
            image.setOnClickListener(v -> listener.onPackStickerSelected(item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
