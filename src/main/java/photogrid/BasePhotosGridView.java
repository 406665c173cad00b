package photogrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.vk.core.util.Screen;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A grid of photo tiles, COLUMNS wide and at most ROWS high, square tiles with a small gap. It
 * holds its tiles itself (made by createPhotoView); tiles past the photo count stay as made, as
 * placeholders.
 */
public abstract class BasePhotosGridView extends ViewGroup {

    public static final int COLUMNS = 3;
    public static final int ROWS = 2;

    private final int spacing = Screen.dp(2);

    public BasePhotosGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The number of tiles the grid shows. */
    public int getTileCount() {
        return COLUMNS * ROWS;
    }

    /** Makes the tiles if need be and binds the first getPhotosCount() of them to their photos. */
    public void notifyPhotosChanged() {
        while (getChildCount() < getTileCount()) {
            addView(createPhotoView());
        }
        int count = Math.min(getPhotosCount(), getChildCount());
        for (int i = 0; i < count; i++) {
            bindPhoto(i, getChildAt(i));
        }
        updatePhotos();
        requestLayout();
    }

    /** Hands every tile back (recyclePhotoView) and forgets the photos. */
    public void recycle() {
        for (int i = 0; i < getChildCount(); i++) {
            recyclePhotoView(getChildAt(i));
        }
        clearPhotos();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getChildCount() == 0) {
            notifyPhotosChanged();
        }
    }

    private int tileSize(int width) {
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight() - spacing * (COLUMNS - 1)) / COLUMNS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int tile = tileSize(width);
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        int tileSpec = MeasureSpec.makeMeasureSpec(tile, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(tileSpec, tileSpec);
        }
        int height = rows == 0 ? 0 : rows * tile + (rows - 1) * spacing;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int tile = tileSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % COLUMNS) * (tile + spacing);
            int top = getPaddingTop() + (i / COLUMNS) * (tile + spacing);
            getChildAt(i).layout(left, top, left + tile, top + tile);
        }
    }

    public abstract int getPhotosCount();

    public abstract void clearPhotos();

    public abstract void bindPhoto(int index, View view);

    public abstract void setClickListener(Function1<? super Integer, Unit> listener);

    public abstract View createPhotoView();

    public abstract void recyclePhotoView(View view);

    /** Tints the tiles after a theme change. */
    public abstract void updateTint();

    /** Runs after the tiles are bound, for whatever the grid shows beside them. */
    public abstract void updatePhotos();
}
