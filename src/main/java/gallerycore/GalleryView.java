/*
 * Lets a presenter drive the posting attach gallery's screen. The presenter hands in folders and
 * media, switches the spinner, grid, content, empty and loading states on and off, and redraws the
 * grid as a whole or one position at a time. Outcomes leave through an intent to the host, toasts,
 * the camera and the video picker. The view also supplies the Context, permission requests, paging
 * helpers and delayed callbacks.
 */
package gallerycore;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.vk.lists.PaginationHelper;
import com.vk.mediastore.MediaStoreEntry;
import com.vk.mediastore.system.AlbumEntry;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The posting attach gallery's screen as its presenter drives it. */
public interface GalleryView {
    Context getContext();

    void requestPermissions(String[] permissions, int requestCode);

    FrameLayout getSnackbarContainer();

    PaginationHelper createPaginator(PaginationHelper.Builder config);

    void setItems(List<AlbumEntry> folders);

    void setSpinnerVisible(boolean visible);

    void setSpinnerSelection(int position);

    void setGridVisible(boolean visible);

    void setContentVisible(boolean visible);

    void setEmptyVisible(boolean visible);

    void setLoadingVisible(boolean visible);

    void showMedia(List<? extends MediaStoreEntry> items, boolean isMultiselect);

    void refreshAdapter();

    void refreshItem(int position);

    void setCounter(int value);

    void postDelayed(Function0<Unit> action, long delay);

    void openPreview(int position);

    /** Hands the gallery's answer to the host; null closes it without one. */
    void handleIntent(Intent intent);

    void showToast(String message);

    void launchCamera(boolean regularVideo);

    void launchVideoPicker();

    void stopRefreshing();
}
