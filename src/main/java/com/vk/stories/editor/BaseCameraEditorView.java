/*
 * Base story editor view that layers overlay editing on a captured preview: stickers chosen from a
 * picker, text stickers entered through a dialog, and freehand drawing with three brush types.
 * Subclasses call setupEditor to inflate the shared layout and wire listeners, then supply preview
 * size, sharing and saving through the abstract hooks. A private ScreenState switches between
 * editor, drawing and sticker-selection modes, and onBackPressed unwinds whichever mode is active.
 * Panel hide and show animations run together with animations supplied by the EditorCallback host,
 * and usage flags plus delayed analytics calls record what the user did before sharing, saving or
 * leaving.
 */
package com.vk.stories.editor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieComposition;
import com.vk.analytics.eventtracking.VkTracker;
import com.vk.attachpicker.AttachUtils;
import com.vk.attachpicker.analytics.PickerAnalytics;
import com.vk.attachpicker.drawing.DrawingState;
import com.vk.attachpicker.drawing.DrawingView;
import com.vk.attachpicker.stickers.AnimatedSticker;
import com.vk.attachpicker.stickers.ImageSticker;
import com.vk.attachpicker.stickers.Sticker;
import com.vk.attachpicker.stickers.StickerSelectorView;
import com.vk.attachpicker.stickers.StickersDrawingView;
import com.vk.attachpicker.stickers.text.TextSticker;
import com.vk.attachpicker.stickers.text.TextStickerDialog;
import com.vk.attachpicker.stickers.text.TextStickerStyle;
import com.vk.attachpicker.widget.ColorSelectorView;
import com.vk.attachpicker.widget.ProgressDialogHelper;
import com.vk.attachpicker.widget.WidthPicker;
import com.vk.cameraui.CameraUI;
import com.vk.core.dialogs.VkProgressDialog;
import com.vk.core.files.MediaStoreHelper;
import com.vk.core.theme.ThemeObserver;
import com.vk.core.util.AnimationUtils;
import com.vk.core.util.AppContextHolder;
import com.vk.core.util.Screen;
import xsna.ToastUtils;
import com.vk.dto.stories.entities.StorySharingInfo;
import com.vk.dto.stories.entities.stat.TextStatInfo;
import com.vk.dto.stories.model.StoryUploadParams;
import com.vk.extensions.ViewExtensions;
import com.vk.im.R;
import com.vk.imageloader.ImageLoader;
import com.vk.media.MediaUtils.MediaSize;
import com.vk.sharing.stories.StorySharingPopup;
import com.vk.stickers.views.animation.StickerAnimationLoader;
import com.vk.stories.StoriesController;
import com.vk.stories.StoryLayout;
import com.vk.stories.util.CameraVideoEncoder;
import com.vk.stories.view.BrushSelectorView;
import com.vk.stories.view.StickerDeleteAreaView;
import com.syvitix.android.AlertFactory;
import com.syvitix.android.api.photos.StickerUsageRequest;
import com.syvitix.android.data.StatisticLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;

/**
 * Subclasses must call setupEditor before using any method that touches views; stickersView,
 * drawingView and the panels stay null until initViews runs, and onPause, setControlsEnabled and
 * the logging runnables read them without null checks.
 */
public abstract class BaseCameraEditorView extends FrameLayout {

    /**
     * Only its sharing info is read here; it decides whether the sharing label and compact icon
     * are shown and what the sharing popup displays.
     */
    protected final StoryUploadParams uploadParams;
    /**
     * Saving dialog created by showProgressRunnable; cleared by that dialog's dismiss listener and
     * by hideProgress.
     */
    protected Dialog progressDialog;
    protected ViewGroup topPanel;
    protected FrameLayout bottomPanel;

    protected View downloadButton;
    protected View shareWithMessagesButton;
    protected View shareInstantButton;
    protected final EditorCallback callback;
    protected LinearLayout actionsPanel;
    protected FrameLayout previewContainer;
    protected ImageView muteButton;
    private View closeButton;
    private TextView sharingText;
    private ImageView sharingCompactImage;
    private View stickersButton;
    private View textButton;
    private View drawButton;
    /**
     * Set by openDrawingMode, openStickerSelector, closeDrawingMode and closeStickerSelector, and
     * read only by onBackPressed to decide how a back press is handled.
     */
    private ScreenState screenState = ScreenState.EDITOR;
    /**
     * True when either control group was last enabled through setControlsEnabled; while false,
     * onBackPressed consumes the press and does nothing, which covers the periods when drawing
     * transitions keep both groups disabled.
     */
    private boolean editorTouchEnabled = true;
    private FrameLayout drawPanel;
    private DrawingView drawingView;
    private ColorSelectorView colorSelector;
    private ImageView brushWidthIcon;
    private BrushSelectorView penBrushSelector;
    private BrushSelectorView markerBrushSelector;
    private BrushSelectorView neonBrushSelector;
    private FrameLayout drawNavPanel;
    private View drawCancelButton;
    private View drawApplyButton;
    private View drawingUndoPanel;
    private View undoButton;
    StickersDrawingView stickersView;
    private FrameLayout stickersContainer;
    private StickerSelectorView stickerSelector;
    private StickerDeleteAreaView stickerDeleteArea;
    private TextStickerDialog textStickerDialog;
    /**
     * Style of the last non-empty text entered, whether for a new sticker or an edit, offered as
     * the starting style the next time a new text sticker is opened.
     */
    private TextStickerStyle lastTextStickerStyle;
    /**
     * Vertical distance the bottom panel and draw panel travel when editor and drawing controls
     * are swapped.
     */
    private static final int SLIDE_DISTANCE_PX;

    /**
     * Set from outside through setAnimationInProcess; while true, hideEditorControls leaves the
     * panels as they are.
     */
    private boolean animationInProcess = false;

    /**
     * Holds the first value emitted by ThemeObserver after construction and stays 0 until then.
     */
    protected int themeIndex = 0;

    /**
     * -1 until initViews stores the mode passed to setupEditor; -1 places the download button in
     * the bottom panel, any other value uses the left download button instead.
     */
    protected int panelMode;

    protected final PickerAnalytics analytics;

    /**
     * One-way usage flags that saveStoryAnalytics reports; nothing in this class clears them
     * during the life of the view.
     */
    protected final EditorStateFlags editorStateFlags;

    /**
     * Main-thread handler that schedules the delayed progress dialog and the 100 ms delayed
     * analytics runnables.
     */
    private final Handler handler;
    /**
     * Posted by showProgressDelayed and cancelled by hideProgress. When it runs it dismisses any
     * dialog still held in progressDialog, then creates and shows a saving dialog whose dismiss
     * listener clears the field again.
     */
    private final Runnable showProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if(BaseCameraEditorView.this.progressDialog != null) {
                BaseCameraEditorView.this.progressDialog.dismiss();
            }

            BaseCameraEditorView.this.progressDialog = ProgressDialogHelper.create(BaseCameraEditorView.this.getContext(), Integer.valueOf(R.string.story_saving));
            BaseCameraEditorView.this.progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    BaseCameraEditorView.this.progressDialog = null;
                }
            });
            BaseCameraEditorView.this.progressDialog.show();
        }
    };
    /**
     * Receives picks from the sticker selector, loads the chosen image or animation on the io
     * scheduler and delivers the result on the main thread, where showSticker adds it to
     * stickersView and closes the selector. Load errors end in onStickerLoadFailed, which shows a
     * toast. Both paths log sticker statistics as unsaved. The private handler here is used to
     * remove a LoadingDialogRunnable from its queue.
     */
    private final StickerSelectorView.Listener stickerSelectorListener = new StickerSelectorView.Listener() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void onPackStickerSelected(StickerSelectorView.StickerItem sticker) {
            new StickerUsageRequest(sticker.id).execute();
            // An animation is loaded only when animationUrl is non-empty and sharing is available;
            // otherwise, for example with sharing unavailable, the static imageUrl is loaded at
            // full size even when an animation exists.
            if(!TextUtils.isEmpty(sticker.animationUrl) && BaseCameraEditorView.this.isSharingAvailable()) {
                this.loadAnimatedSticker(sticker.animationUrl, sticker.getPackId());
            } else {
                this.loadImageSticker(sticker.imageUrl, false, sticker.getPackId());
            }
        }

        @Override
        public void onClose() {
            BaseCameraEditorView.this.closeStickerSelector();
        }

        @Override
        public void onStickerSelected(String url) {
            // Stickers picked through this overload are loaded at half size with a null pack id,
            // so they are counted by logEmptyStickerStats rather than by the pack statistics.
            this.loadImageSticker(url, true, null);
        }

        @Override
        public void onStickerSelected(String url, int stickerId) {
            // The numeric id is passed as the pack string, so these stickers are half size like
            // the plain overload but carry a non-null pack id.
            this.loadImageSticker(url, true, String.valueOf(stickerId));
        }

        // small is passed on as isFirstEmptySticker, which halves the sticker size in showSticker
        // and selects the empty-sticker statistics.
        private void loadImageSticker(String url, final boolean small, final String stickerPack) {
            final LoadingDialogRunnable task = this.new LoadingDialogRunnable();
            ImageLoader.load(Uri.parse(url)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) throws Exception {
                    showSticker(task, bitmap, null, small, stickerPack);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    onStickerLoadFailed(task, small);
                }
            });
        }

        // The parameter named base64Data receives the animationUrl from onPackStickerSelected; the
        // resulting composition is shown at full size and logged as a pack sticker.
        private void loadAnimatedSticker(String base64Data, final String stickerPack) {
            final LoadingDialogRunnable task = this.new LoadingDialogRunnable();
            StickerAnimationLoader.INSTANCE.load(base64Data, stickerPack).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<LottieComposition>() {
                @Override
                public void accept(LottieComposition composition) throws Exception {
                    showSticker(task, null, composition, false, stickerPack);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    onStickerLoadFailed(task, false);
                }
            });
        }

        // Size is the shorter side of stickersView, halved for the flagged case: on a 1080 by 1920
        // view a pack sticker gets 1080 and a flagged one 540. Only ImageSticker takes the size;
        // an AnimatedSticker is built from the composition alone. When both image and composition
        // are null nothing is added, but statistics are still logged.
        private void showSticker(LoadingDialogRunnable task, Bitmap image, LottieComposition composition, boolean isFirstEmptySticker, String stickerPack) {
            // Clears the task from the handler and dismisses whatever dialog the task stored; the
            // reference is null if the task never ran.
            this.handler.removeCallbacks(task);
            ProgressDialogHelper.dismiss(task.dialogRef.get());
            // Closing the selector first returns screenState to EDITOR and starts its fade-out
            // before the new sticker is added.
            BaseCameraEditorView.this.closeStickerSelector();
            int size = Math.min(BaseCameraEditorView.this.stickersView.getMeasuredWidth(), BaseCameraEditorView.this.stickersView.getMeasuredHeight());
            if(isFirstEmptySticker) {
                size /= 2;
            }

            if(image != null) {
                BaseCameraEditorView.this.stickersView.addSticker(new ImageSticker(image, size, stickerPack));
            } else if(composition != null) {
                BaseCameraEditorView.this.stickersView.addSticker(new AnimatedSticker(composition));
            }

            if(isFirstEmptySticker) {
                BaseCameraEditorView.this.logEmptyStickerStats(false);
            } else {
                BaseCameraEditorView.this.logStickerStats(false);
            }

        }

        // Shares the cleanup of showSticker but adds nothing; the statistics it logs only reflect
        // stickers already present in stickersView.
        private void onStickerLoadFailed(LoadingDialogRunnable task, boolean isFirstEmptySticker) {
            this.handler.removeCallbacks(task);
            ProgressDialogHelper.dismiss(task.dialogRef.get());
            Toast.makeText(BaseCameraEditorView.this.getContext(), R.string.picker_loading_sticker_error, 0).show();
            if(isFirstEmptySticker) {
                BaseCameraEditorView.this.logEmptyStickerStats(false);
            } else {
                BaseCameraEditorView.this.logStickerStats(false);
            }

        }

        // Shows a loading dialog when run and keeps it in an AtomicReference so the main-thread
        // callbacks can dismiss it; the reference stays empty until run is called.
        final class LoadingDialogRunnable implements Runnable {
            final AtomicReference<Dialog> dialogRef = new AtomicReference<>();

            @Override
            public void run() {
                this.dialogRef.set(ProgressDialogHelper.create(BaseCameraEditorView.this.getContext(), Integer.valueOf(R.string.picker_loading)));
                this.dialogRef.get().show();
            }
        }
    };
    /**
     * Shared by the sharing label and the compact icon; the popup is anchored to whichever of the
     * two is visible, as chosen in onLayout. Nothing happens when the upload has no sharing info,
     * and the view's context must be an Activity for the cast to succeed.
     */
    private final View.OnClickListener sharingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StorySharingInfo sharingInfo = BaseCameraEditorView.this.uploadParams.getSharingInfo();
            if(sharingInfo == null) {
                return;
            }

            View targetView = BaseCameraEditorView.this.sharingText.getVisibility() == 0?BaseCameraEditorView.this.sharingText:BaseCameraEditorView.this.sharingCompactImage;
            StorySharingPopup.INSTANCE.show((Activity)BaseCameraEditorView.this.getContext(), targetView, sharingInfo);
        }
    };

    private final Disposable themeSubscription;

    /**
     * Only stores collaborators and defaults; no child views exist until setupEditor. The theme
     * subscription keeps the first theme index it receives and then disposes itself. The empty
     * click listener makes the root view clickable, so taps that reach it are consumed instead of
     * passing to views behind the editor.
     */
    public BaseCameraEditorView(Context context, EditorCallback callback, StoryUploadParams uploadParams) {
        super(context);
        themeSubscription = ThemeObserver.INSTANCE.observe(context).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) {
                themeIndex = integer;
                themeSubscription.dispose();
            }
        });
        handler = new Handler(Looper.getMainLooper());
        panelMode = -1;
        analytics = PickerAnalytics.getInstance();
        editorStateFlags = new EditorStateFlags();
        this.callback = callback;
        this.uploadParams = uploadParams;
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Entry point for subclasses: inflates and wires the views, then hands over to onEditorReady.
     * mode becomes panelMode, with -1 selecting the default button layout.
     */
    protected void setupEditor(int mode) {
        this.initViews(mode);
        this.onEditorReady();
    }

    /**
     * Pauses the open text dialog, if any, and all animated stickers; stickersView is read without
     * a check, so setupEditor must have run.
     */
    public void onPause() {
        if(this.textStickerDialog != null) {
            this.textStickerDialog.pause();
        }

        this.stickersView.getAnimatedStickers().pause();
    }

    /**
     * Returns true when the press is consumed. With both control groups disabled it swallows the
     * press. In drawing mode each press undoes one stroke, and once the canvas is empty the next
     * press leaves drawing mode. In sticker selection it closes the selector. In the editor it
     * closes at once when nothing was drawn or placed and otherwise asks for confirmation.
     */
    public boolean onBackPressed() {
        if(!this.editorTouchEnabled) {
            return true;
        } else if(this.screenState == ScreenState.DRAWING) {
            if(this.drawingView.isEmpty()) {
                this.closeDrawingMode();
            } else {
                this.drawingView.undo();
            }

            return true;
        } else if(this.screenState == ScreenState.STICKERS_SELECTION) {
            this.closeStickerSelector();
            return true;
        } else if(this.screenState != ScreenState.EDITOR) {
            return false;
        } else if(ViewExtensions.isClickBlocked()) {
            return true;
        } else if(this.isExitConfirmRequired()) {
            if(this.isEditorEmpty()) {
                this.callback.onEditorClose();
                this.saveStoryAnalytics(true);
            } else {
                AlertFactory.AlertBuilder b = new AlertFactory.AlertBuilder(this.getContext());
                b.setTitle(R.string.confirm);
                b.setMessage(R.string.picker_editor_exit_confirm);
                b.setPositiveButton(R.string.picker_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaseCameraEditorView.this.callback.onEditorClose();
                        BaseCameraEditorView.this.saveStoryAnalytics(true);
                    }
                });
                b.setNegativeButton(R.string.picker_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                b.show();
            }

            return true;
        } else {
            return true;
        }
    }

    public StickersDrawingView getStickersView() {
        return this.stickersView;
    }

    public DrawingView getDrawingView() {
        return this.drawingView;
    }

    /**
     * Only animated stickers count: a story with just image or text stickers returns false, which
     * makes createPreviewBuilder pass a null preview size.
     */
    public boolean hasStickers() {
        return this.getStickersView() != null && this.getStickersView().getAnimatedStickers().isNotEmpty();
    }

    /**
     * Caps the preview at 720 by 1280 when no size is given or its width exceeds 720: a 1080 by
     * 1920 request becomes 720 by 1280, while 720 by 1280 itself is kept. The size reaches
     * StoryLayout only when hasStickers is true.
     */
    public StoryLayout createPreviewBuilder(MediaSize previewSize) {

        if(previewSize == null || previewSize.getWidth() > 720) {
            previewSize = new MediaSize(720, 1280);
        }

        return new StoryLayout(this, this.hasStickers() ? previewSize : null);
    }

    /**
     * When sharing info exists, sums the measured widths of the top panel's children, skipping
     * Space spacers, and swaps the sharing text for the compact icon if they overflow. A 1080 px
     * panel whose children add up to 1150 px shows the icon and hides the text. The check reruns
     * on each layout pass, so the choice follows later width changes.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(this.uploadParams.getSharingInfo() != null) {
            int width = this.topPanel.getMeasuredWidth();
            int viewWidth = 0;

            for(int i = 0; i != this.topPanel.getChildCount(); ++i) {
                View child = this.topPanel.getChildAt(i);
                if(!(child instanceof Space)) {
                    viewWidth += child.getMeasuredWidth();
                }
            }

            boolean tooWide = viewWidth > width;
            this.sharingText.setVisibility(tooWide?8:0);
            this.sharingCompactImage.setVisibility(tooWide?0:8);
        }

    }

    /**
     * Inflates the editor layout into this view and looks up the shared controls; the three init
     * helpers that follow rely on topPanel and the other fields found here.
     */
    private void initViews(int panelMode) {
        this.panelMode = panelMode;
        LayoutInflater.from(this.getContext()).inflate(R.layout.layout_story_editor, this, true);
        this.topPanel = (ViewGroup)this.findViewById(R.id.fl_top_buttons_panel);
        this.bottomPanel = (FrameLayout)this.findViewById(R.id.fl_bottom_buttons_panel);
        this.previewContainer = (FrameLayout)this.findViewById(R.id.fl_preview_container);
        this.actionsPanel = (LinearLayout)this.findViewById(R.id.ll_story_actions_panel);
        this.closeButton = this.topPanel.findViewById(R.id.iv_close);
        this.closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseCameraEditorView.this.onBackPressed();
            }
        });
        StorySharingInfo sharingInfo = this.uploadParams.getSharingInfo();
        this.sharingText = (TextView)this.topPanel.findViewById(R.id.sharing_text);
        this.sharingCompactImage = (ImageView)this.topPanel.findViewById(R.id.sharing_compact_image);
        // Without sharing info both the label and the compact icon stay gone, and onLayout skips
        // its width check.
        if(sharingInfo != null) {
            this.sharingText.setVisibility(0);
            this.sharingText.setText(sharingInfo.getText());
            ViewExtensions.setSafeOnClickListener(this.sharingText, this.sharingClickListener);
            ViewExtensions.setSafeOnClickListener(this.sharingCompactImage, this.sharingClickListener);
        } else {
            this.sharingText.setVisibility(8);
            this.sharingCompactImage.setVisibility(8);
        }

        this.muteButton = (ImageView)this.topPanel.findViewById(R.id.iv_mute);
        this.muteButton.setImageResource(R.drawable.ic_mute_shadow_48);
        // With panelMode -1 the bottom panel's download button is used and the left one hidden;
        // any other mode does the reverse, so one download button is visible and wired.
        downloadButton = (panelMode == -1 ? this.bottomPanel.findViewById(R.id.download) :
                this.findViewById(R.id.download_left));
        (panelMode == -1 ? this.findViewById(R.id.download_left) : this.bottomPanel.findViewById(R.id.download)).setVisibility(GONE);
        this.downloadButton.setVisibility(VISIBLE);
        ViewExtensions.setSafeOnClickListener(this.downloadButton, new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseCameraEditorView.this.onDownloadClick();
            }
        });

        this.shareWithMessagesButton = this.findViewById(R.id.share_with_messages);
        ViewExtensions.setSafeOnClickListener(this.shareWithMessagesButton, new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseCameraEditorView.this.onShareClick(false);
            }
        });
        this.shareInstantButton = this.findViewById(R.id.share_instant);
        ViewExtensions.setSafeOnClickListener(this.shareInstantButton, new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseCameraEditorView.this.onShareClick(true);
            }
        });

        this.initActionButtons();
        this.initDrawingViews();
        this.initStickerViews();
    }

    private void initActionButtons() {
        this.drawButton = this.topPanel.findViewById(R.id.iv_draw);
        this.stickersButton = this.topPanel.findViewById(R.id.iv_stickers);
        this.textButton = this.topPanel.findViewById(R.id.iv_text);
        ViewExtensions.setSafeOnClickListener(this.stickersButton, new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseCameraEditorView.this.openStickerSelector();
            }
        });
        ViewExtensions.setSafeOnClickListener(this.drawButton, new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseCameraEditorView.this.openDrawingMode();
            }
        });
        ViewExtensions.setSafeOnClickListener(this.textButton, new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseCameraEditorView.this.openTextStickerEditor();
            }
        });
    }

    /**
     * Wires the drawing toolbar: color changes go to drawingView and refresh the active brush
     * selector, the width picker maps between multipliers and indices, the three selectors choose
     * brush types 1 to 3, and undo is enabled only while history exists. Starts with the pen brush
     * and undo disabled.
     */
    private void initDrawingViews() {
        this.drawPanel = (FrameLayout)this.findViewById(R.id.fl_draw_panel);
        this.drawingView = (DrawingView)this.findViewById(R.id.dv_drawing);
        this.drawingUndoPanel = this.findViewById(R.id.fl_drawing_undo);
        this.undoButton = this.findViewById(R.id.iv_drawing_undo);
        this.colorSelector = (ColorSelectorView)this.findViewById(R.id.ccv_drawing_color_selector);
        this.brushWidthIcon = (ImageView)this.findViewById(R.id.iv_drawing_width);
        this.drawNavPanel = (FrameLayout)this.findViewById(R.id.fl_draw_nav_panel);
        this.penBrushSelector = (BrushSelectorView)this.drawNavPanel.findViewById(R.id.bsv_pen);
        this.markerBrushSelector = (BrushSelectorView)this.drawNavPanel.findViewById(R.id.bsv_marker);
        this.neonBrushSelector = (BrushSelectorView)this.drawNavPanel.findViewById(R.id.bsv_neon);
        this.drawCancelButton = this.drawNavPanel.findViewById(R.id.iv_cancel);
        this.drawApplyButton = this.drawNavPanel.findViewById(R.id.iv_apply);
        this.colorSelector.setOnColorSelectedListener(new ColorSelectorView.ColorSelectListener() {
            @Override
            public void onColorSelected(int newColor) {
                BaseCameraEditorView.this.drawingView.setColor(newColor);
                BaseCameraEditorView.this.setBrushMode(BaseCameraEditorView.this.drawingView.getBrushType());
            }
        });
        this.brushWidthIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the index DrawingState.getWidthIndex returns for the current
                // multiplier, and the chosen index is mapped back through WIDTH_MULTIPLIERS, so
                // both directions use the same table.
                WidthPicker.show(BaseCameraEditorView.this.brushWidthIcon, BaseCameraEditorView.this.colorSelector.getSelectedColor(), DrawingState.getWidthIndex(BaseCameraEditorView.this.drawingView.getWidthMultiplier()), new WidthPicker.WidthListener() {
                    @Override
                    public void onWidthSelected(int width) {
                        BaseCameraEditorView.this.drawingView.setWidthMultiplier(DrawingState.WIDTH_MULTIPLIERS[width]);
                    }
                });
            }
        });
        this.drawCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseCameraEditorView.this.onDrawCancelClick();
            }
        });
        this.drawApplyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseCameraEditorView.this.closeDrawingMode();
            }
        });
        this.penBrushSelector.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseCameraEditorView.this.setBrushMode(1);
            }
        });
        this.markerBrushSelector.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseCameraEditorView.this.setBrushMode(2);
            }
        });
        this.neonBrushSelector.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseCameraEditorView.this.setBrushMode(3);
            }
        });
        this.setBrushMode(1);
        this.undoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseCameraEditorView.this.drawingView.undo();
                // After an undo the button stays enabled only if history entries remain.
                BaseCameraEditorView.this.undoButton.setEnabled(BaseCameraEditorView.this.drawingView.getHistorySize() > 0);
            }
        });
        // A long press clears all strokes at once and disables undo, whereas a click removes one
        // step.
        this.undoButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                BaseCameraEditorView.this.drawingView.clear();
                BaseCameraEditorView.this.undoButton.setEnabled(false);
                return true;
            }
        });
        // Hides the draw panel and undo button while a stroke is in progress and fades them back
        // when it ends; undo availability is refreshed at each stroke start.
        this.drawingView.setOnMotionEventListener(new DrawingView.OnMotionEventListener() {
            @Override
            public void onMotionStart() {
                BaseCameraEditorView.this.undoButton.setEnabled(BaseCameraEditorView.this.drawingView.getHistorySize() > 0);
                BaseCameraEditorView.this.hideDrawingControls();
            }

            @Override
            public void onMotionEnd() {
                BaseCameraEditorView.this.showDrawingControls();
            }
        });
        this.undoButton.setEnabled(false);
    }

    /**
     * Configures the delete area at the bottom of the sticker layer and connects sticker gestures
     * to the editor chrome: moving or touching a sticker disables and hides the controls, entering
     * the delete area highlights it, and finishing a move restores the controls. Taps on a text
     * sticker open it for editing, and taps on empty space start a new text sticker.
     */
    private void initStickerViews() {
        this.stickersView = (StickersDrawingView)this.findViewById(R.id.sdv_stickers);
        StickersDrawingView.AreaParams sdvDims = new StickersDrawingView.AreaParams(81, Screen.dp(82), Screen.dp(92));
        sdvDims.setBottomOffset(Screen.dp(36));
        this.stickersView.setDeleteAreaParams(sdvDims);
        this.stickersContainer = (FrameLayout)this.findViewById(R.id.fl_stickers_container);
        this.stickerDeleteArea = (StickerDeleteAreaView)this.findViewById(R.id.stickers_delete_area);
        this.stickersView.setOnStickerMoveListener(new StickersDrawingView.OnStickerMoveListener() {
            @Override
            public void onMoveStart() {
                BaseCameraEditorView.this.setControlsEnabled(false, false);
                BaseCameraEditorView.this.showStickerDeleteArea();
                BaseCameraEditorView.this.hideEditorControls();
            }

            @Override
            public void onDeleteAreaLeave() {
                BaseCameraEditorView.this.stickerDeleteArea.hide();
            }

            @Override
            public void onDeleteAreaEnter() {
                BaseCameraEditorView.this.stickerDeleteArea.show();
            }

            @Override
            public void onMoveFinish() {
                // Controls reappear here only when no text dialog is open, because the dialog's
                // dismiss listener restores them itself.
                BaseCameraEditorView.this.setControlsEnabled(true, false);
                BaseCameraEditorView.this.hideStickerDeleteArea();
                if(BaseCameraEditorView.this.textStickerDialog == null) {
                    BaseCameraEditorView.this.showEditorControls();
                }

            }

            @Override
            public void onStickerTouch() {
                BaseCameraEditorView.this.setControlsEnabled(false, false);
                BaseCameraEditorView.this.hideStickerDeleteArea();
                BaseCameraEditorView.this.hideEditorControls();
            }
        });
        this.stickersView.setOnTextStickerClickListener(new StickersDrawingView.OnTextStickerClickListener() {
            @Override
            public void onTextStickerClick(final TextSticker sticker) {
                // Ignored while clicks are blocked or a text dialog is already open, so a second
                // tap cannot stack dialogs. The sticker enters edit mode 100 ms later, and only if
                // the dialog is still showing by then.
                if(!ViewExtensions.isClickBlocked()) {
                    if(BaseCameraEditorView.this.textStickerDialog == null) {
                        BaseCameraEditorView.this.hideEditorControls();
                        AttachUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(BaseCameraEditorView.this.textStickerDialog != null && BaseCameraEditorView.this.textStickerDialog.isShowing()) {
                                    sticker.setInEditMode(true);
                                    BaseCameraEditorView.this.stickersView.invalidate();
                                }

                            }
                        }, 100L);
                        BaseCameraEditorView.this.textStickerDialog = new TextStickerDialog(BaseCameraEditorView.this.getContext(), true, sticker.getText(), sticker.getStyle(), new TextStickerDialog.OnTextEnteredListener() {
                            @Override
                            public void onTextEntered(String text, TextStickerStyle style) {
                                // Clearing the text deletes the sticker; non-empty text updates it
                                // in place and becomes the style offered for the next new text.
                                if(TextUtils.isEmpty(text)) {
                                    BaseCameraEditorView.this.stickersView.removeSticker(sticker);
                                } else {
                                    sticker.update(style, text);
                                    BaseCameraEditorView.this.lastTextStickerStyle = style;
                                }

                                AttachUtils.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sticker.setInEditMode(false);
                                        BaseCameraEditorView.this.stickersView.invalidate();
                                    }
                                }, 100L);
                            }
                        });
                        // Dismissal restores the controls, frees the dialog slot for the next edit
                        // and leaves edit mode after 100 ms, so edit mode is cleared on both the
                        // entered and the dismissed path.
                        BaseCameraEditorView.this.textStickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                BaseCameraEditorView.this.showEditorControls();
                                BaseCameraEditorView.this.textStickerDialog = null;
                                AttachUtils.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sticker.setInEditMode(false);
                                        BaseCameraEditorView.this.stickersView.invalidate();
                                    }
                                }, 100L);
                            }
                        });
                        BaseCameraEditorView.this.textStickerDialog.show();
                    }

                }
            }
        });
        // Returns false while clicks are blocked so the tap is reported as not consumed; otherwise
        // opens the text editor and consumes it.
        this.stickersView.setOnEmptySpaceClickListener(new StickersDrawingView.OnEmptySpaceClickListener() {
            @Override
            public boolean onEmptySpaceClick() {
                boolean consumed = true;
                if(ViewExtensions.isClickBlocked()) {
                    consumed = false;
                } else {
                    BaseCameraEditorView.this.openTextStickerEditor();
                }

                return consumed;
            }
        });
        // A long press on empty space disables and hides the controls; nothing in this listener
        // brings them back.
        this.stickersView.setOnEmptySpaceLongPressListener(new StickersDrawingView.OnEmptySpaceLongPressListener() {
            @Override
            public void onEmptySpaceLongPress() {
                BaseCameraEditorView.this.setControlsEnabled(false, false);
                BaseCameraEditorView.this.hideEditorControls();
            }
        });
    }

    /**
     * Fades both back in over 195 ms with no delay. If a stroke ends within the 100 ms delay of
     * hideDrawingControls, this new animation on the same views replaces the pending fade, so
     * quick taps leave the controls visible.
     */
    private void showDrawingControls() {
        this.drawPanel.animate().setDuration(195L).setStartDelay(0L).alpha(1.0F).start();
        this.undoButton.animate().setDuration(195L).setStartDelay(0L).alpha(1.0F).start();
    }

    /**
     * Fades out over 195 ms after a 100 ms delay.
     */
    private void hideDrawingControls() {
        this.drawPanel.animate().setDuration(195L).setStartDelay(100L).alpha(0.0F).start();
        this.undoButton.animate().setDuration(195L).setStartDelay(100L).alpha(0.0F).start();
    }

    /**
     * Fades both panels to full opacity over 195 ms and starts the host's matching panel
     * animation.
     */
    private void showEditorControls() {
        this.topPanel.animate().setDuration(195L).alpha(1.0F).start();
        this.bottomPanel.animate().setDuration(195L).alpha(1.0F).start();
        this.callback.showTopAndBottomPanels().start();
    }

    /**
     * Skipped entirely while an outside animation is flagged as running, leaving both these panels
     * and the host's panels untouched.
     */
    private void hideEditorControls() {
        if(!this.isAnimationInProcess()) {
            this.topPanel.animate().setDuration(195L).alpha(0.0F).start();
            this.bottomPanel.animate().setDuration(195L).alpha(0.0F).start();
            this.callback.hideTopAndBottomPanels().start();
        }
    }

    /**
     * Resets alpha and progress before fading in so each drag starts from an invisible,
     * unhighlighted delete area; the null listener drops the hide-on-end action left over from a
     * previous hideStickerDeleteArea.
     */
    private void showStickerDeleteArea() {
        this.stickerDeleteArea.setVisibility(0);
        this.stickerDeleteArea.setAlpha(0.0F);
        this.stickerDeleteArea.setProgress(0.0F);
        this.stickerDeleteArea.animate().alpha(1.0F).setInterpolator(AnimationUtils.STANDARD_INTERPOLATOR).setListener(null).setDuration(195L).start();
    }

    /**
     * Does nothing when already gone; otherwise fades out and sets the view gone only when the
     * fade ends.
     */
    private void hideStickerDeleteArea() {
        if(this.stickerDeleteArea.getVisibility() != 8) {
            this.stickerDeleteArea.setAlpha(1.0F);
            this.stickerDeleteArea.animate().alpha(0.0F).setInterpolator(AnimationUtils.STANDARD_INTERPOLATOR).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    BaseCameraEditorView.this.stickerDeleteArea.setVisibility(8);
                }
            }).setDuration(195L).start();
        }

    }

    /**
     * Screen width over height, for example 1080 / 1920 = 0.5625 on a portrait screen.
     */
    public float getScreenAspectRatio() {
        return (float)Screen.width() / (float)Screen.height();
    }

    /**
     * Returns null when nothing is drawn or placed, so callers can skip compositing; otherwise
     * renders this view through StoryLayout at the given size, which getOverlayBitmap passes as
     * null.
     */
    public Bitmap renderOverlayBitmap(MediaSize previewSize) {
        return this.isEditorEmpty()?null: new StoryLayout(this, previewSize).createBitmap();
    }

    public Bitmap getOverlayBitmap() {
        return this.renderOverlayBitmap(null);
    }

    /**
     * Marks the story as saved before logging, so the save fact appears in any later
     * saveStoryAnalytics report; this path itself does not send the editor screen event.
     */
    public void onDownloadClick() {
        this.editorStateFlags.markSaved();
        this.saveEditorState();
        this.saveStory();
    }

    /**
     * Logs current stickers and drawing as saved, reports the next action, then hands over to the
     * subclass; isInstant tells which of the two share buttons was pressed.
     */
    public void onShareClick(boolean isInstant) {
        this.saveEditorState();
        this.saveStoryAnalytics(false);
        this.shareStory(isInstant);
    }

    public boolean isSharingAvailable() {
        return StoriesController.isSharingAvailable();
    }

    /**
     * Switches between full editor interaction and none; drawing controls and drawing touch stay
     * off either way, since drawing mode turns them on itself.
     */
    public void setEditorTouch(boolean editorTouch) {
        this.setControlsEnabled(editorTouch, false);
        this.setTouchEnabled(editorTouch, false);
    }

    /**
     * Enables the editor group, the drawing group, both or neither. Undo needs the drawing flag
     * and at least one history entry. editorTouchEnabled becomes true if either group is on, which
     * lets onBackPressed ignore presses while both are off.
     */
    public void setControlsEnabled(boolean editorControls, boolean drawingControls) {
        this.editorTouchEnabled = editorControls || drawingControls;
        this.muteButton.setEnabled(editorControls);
        this.downloadButton.setEnabled(editorControls);
        this.shareWithMessagesButton.setEnabled(editorControls);
        this.shareInstantButton.setEnabled(editorControls);
        this.stickersButton.setEnabled(editorControls);
        this.textButton.setEnabled(editorControls);
        this.drawButton.setEnabled(editorControls);
        this.drawCancelButton.setEnabled(drawingControls);
        this.drawApplyButton.setEnabled(drawingControls);
        this.undoButton.setEnabled(drawingControls && this.drawingView.getHistorySize() > 0);
        this.brushWidthIcon.setEnabled(drawingControls);
        this.colorSelector.setEnabled(drawingControls);
        this.penBrushSelector.setEnabled(drawingControls);
        this.markerBrushSelector.setEnabled(drawingControls);
        this.neonBrushSelector.setEnabled(drawingControls);
    }

    public boolean isAnimationInProcess() {
        return animationInProcess;
    }

    public void setAnimationInProcess(boolean animationInProcess) {
        this.animationInProcess = animationInProcess;
    }

    /**
     * Removing first means repeated calls restart the delay instead of queuing several dialogs;
     * hideProgress cancels a run that has not happened yet.
     */
    protected void showProgressDelayed(long delayInMs) {
        this.handler.removeCallbacks(this.showProgressRunnable);
        this.handler.postDelayed(this.showProgressRunnable, delayInMs);
    }

    /**
     * Cancels a pending show and dismisses a dialog on screen; with neither, it does nothing.
     */
    protected void hideProgress() {
        this.handler.removeCallbacks(this.showProgressRunnable);
        if(this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }

    }

    /**
     * Sticker and drawing touch are set independently: drawing mode passes false and true, the
     * editor passes true and false.
     */
    private void setTouchEnabled(boolean editorTouch, boolean drawingTouch) {
        this.stickersView.setTouchEnabled(editorTouch);
        this.drawingView.setTouchEnabled(drawingTouch);
    }

    /**
     * True when both layers are empty, treating a layer not yet created as empty, so before
     * setupEditor this reports an empty editor.
     */
    private boolean isEditorEmpty() {
        return (this.drawingView == null || this.drawingView.isEmpty()) && (this.stickersView == null || this.stickersView.isEmpty());
    }

    /**
     * Brush types are 1 pen, 2 marker and 3 neon. The chosen selector shows the current drawing
     * color and the other two are reset. Any other value changes the brush type on drawingView but
     * leaves all selectors as they were.
     */
    private void setBrushMode(int brushMode) {
        this.drawingView.setBrushType(brushMode);
        if(brushMode == 1) {
            this.penBrushSelector.setColor(this.drawingView.getColor());
            this.markerBrushSelector.reset();
            this.neonBrushSelector.reset();
        } else if(brushMode == 2) {
            this.penBrushSelector.reset();
            this.markerBrushSelector.setColor(this.drawingView.getColor());
            this.neonBrushSelector.reset();
        } else if(brushMode == 3) {
            this.penBrushSelector.reset();
            this.markerBrushSelector.reset();
            this.neonBrushSelector.setColor(this.drawingView.getColor());
        }

    }

    /**
     * Calls restoreState, the counterpart of the saveState call made when drawing mode opened, and
     * then leaves drawing mode the same way apply does.
     */
    private void onDrawCancelClick() {
        this.drawingView.restoreState();
        this.closeDrawingMode();
    }

    /**
     * Creates the selector once and reuses it, adding it to stickersContainer on first use. Its
     * empty click listener makes it consume taps so they do not reach the stickers beneath. The
     * fade-in and hiding of editor controls are posted 32 ms after the selector is made visible at
     * alpha 0.
     */
    private void openStickerSelector() {
        this.screenState = ScreenState.STICKERS_SELECTION;
        this.editorStateFlags.markStickersUsed();
        if(this.stickerSelector == null) {
            this.stickerSelector = new StickerSelectorView(this.getContext(), this.stickerSelectorListener);
            this.stickerSelector.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            this.stickerSelector.setTopPadding(0);
            this.stickersContainer.addView(this.stickerSelector);
        }

        this.stickerSelector.setAlpha(0.0F);
        this.stickerSelector.setVisibility(0);
        this.stickerSelector.onShow();
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseCameraEditorView.this.stickerSelector.animate().alpha(1.0F).setListener(null).setDuration(200L).start();
                BaseCameraEditorView.this.hideEditorControls();
            }
        }, 32L);
    }

    /**
     * Opens a dialog for a new text sticker unless one is already open. The starting style is a
     * copy of the last entered style, or null when there is none. Non-empty text adds a
     * TextSticker whose width is the sticker view width minus HORIZONTAL_PADDING on both sides, so
     * a 1080 px view with padding 40 gives 1000. Empty text adds nothing, and dismissal restores
     * the controls and frees the slot.
     */
    private void openTextStickerEditor() {
        if(this.textStickerDialog == null) {
            this.editorStateFlags.markTextUsed();
            this.hideEditorControls();
            TextStickerStyle style = this.lastTextStickerStyle == null?null:this.lastTextStickerStyle.copy();
            this.textStickerDialog = new TextStickerDialog(this.getContext(), true, "", style, new TextStickerDialog.OnTextEnteredListener() {
                @Override
                public void onTextEntered(String text, TextStickerStyle style) {
                    if(!TextUtils.isEmpty(text)) {
                        BaseCameraEditorView.this.lastTextStickerStyle = style;
                        BaseCameraEditorView.this.stickersView.addSticker(new TextSticker(BaseCameraEditorView.this.stickersView.getMeasuredWidth() - TextStickerDialog.HORIZONTAL_PADDING * 2, text, style));
                        BaseCameraEditorView.this.logTextStickerStats(false);
                    }

                }
            });
            this.textStickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    BaseCameraEditorView.this.showEditorControls();
                    BaseCameraEditorView.this.textStickerDialog = null;
                }
            });
            this.textStickerDialog.show();
        }

    }

    /**
     * Runs two 112 ms stages in sequence: the bottom panel slides down by SLIDE_DISTANCE_PX while
     * the top panel fades and the host's bottom panel animation runs, then the draw panel slides
     * up from that offset while the undo panel fades in. Controls stay disabled for the whole 224
     * ms, and only drawing touch and drawing controls are enabled when both stages end. saveState
     * runs first so cancel can return to it.
     */
    private void openDrawingMode() {
        this.screenState = ScreenState.DRAWING;
        this.editorStateFlags.markDrawingUsed();
        this.undoButton.setEnabled(this.drawingView.getHistorySize() > 0);
        this.drawingView.saveState();
        this.setControlsEnabled(false, false);
        // Puts the panels back in their resting visible state before animating, in case an earlier
        // transition left them moved, faded or gone.
        this.bottomPanel.setTranslationY(0.0F);
        this.bottomPanel.setVisibility(0);
        this.topPanel.setAlpha(1.0F);
        this.topPanel.setVisibility(0);
        DecelerateInterpolator decelerate = AnimationUtils.DECELERATE;
        AnimatorSet hideEditorControlsAnimation = new AnimatorSet();
        hideEditorControlsAnimation.playTogether(new Animator[]{ObjectAnimator.ofFloat(this.bottomPanel, View.TRANSLATION_Y, new float[]{(float)SLIDE_DISTANCE_PX}), ObjectAnimator.ofFloat(this.topPanel, ALPHA, new float[]{0.0F}), this.callback.createBottomPanelAnimation((float)SLIDE_DISTANCE_PX, 112L, decelerate)});
        hideEditorControlsAnimation.setInterpolator(decelerate);
        hideEditorControlsAnimation.setDuration(112L);
        hideEditorControlsAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                BaseCameraEditorView.this.bottomPanel.setVisibility(8);
                BaseCameraEditorView.this.topPanel.setVisibility(8);
                BaseCameraEditorView.this.drawPanel.setTranslationY((float)SLIDE_DISTANCE_PX);
                BaseCameraEditorView.this.drawPanel.setVisibility(0);
                BaseCameraEditorView.this.drawingUndoPanel.setAlpha(0.0F);
                BaseCameraEditorView.this.drawingUndoPanel.setVisibility(0);
            }
        });
        AnimatorSet drawControlsAnimation = new AnimatorSet();
        drawControlsAnimation.playTogether(new Animator[]{ObjectAnimator.ofFloat(this.drawPanel, View.TRANSLATION_Y, new float[]{0.0F}), ObjectAnimator.ofFloat(this.drawingUndoPanel, ALPHA, new float[]{1.0F})});
        drawControlsAnimation.setInterpolator(AnimationUtils.DECELERATE);
        drawControlsAnimation.setDuration(112L);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(new Animator[]{hideEditorControlsAnimation, drawControlsAnimation});
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                BaseCameraEditorView.this.setTouchEnabled(false, true);
                BaseCameraEditorView.this.setControlsEnabled(false, true);
            }
        });
        animatorSet.start();
    }

    /**
     * Reverse of openDrawingMode: the draw panel slides down and the undo panel fades, then the
     * editor panels slide and fade back with the host's top panel animation, each stage 112 ms.
     * Drawing is logged as unsaved on each call, and editor touch and controls are enabled only at
     * the end. Both the apply button and back presses end here.
     */
    private void closeDrawingMode() {
        this.screenState = ScreenState.EDITOR;
        this.logDrawingStats(false);
        this.setControlsEnabled(false, false);
        this.drawPanel.setTranslationY(0.0F);
        this.drawPanel.setVisibility(0);
        // The editor panels are hidden during the first stage and restored at its end already
        // offset and transparent, so the second stage animates them from there.
        this.topPanel.setVisibility(8);
        this.bottomPanel.setVisibility(8);
        AnimatorSet hideDrawControlsAnimation = new AnimatorSet();
        hideDrawControlsAnimation.playTogether(new Animator[]{ObjectAnimator.ofFloat(this.drawPanel, View.TRANSLATION_Y, new float[]{(float)SLIDE_DISTANCE_PX}), ObjectAnimator.ofFloat(this.drawingUndoPanel, ALPHA, new float[]{0.0F})});
        hideDrawControlsAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                BaseCameraEditorView.this.drawPanel.setVisibility(8);
                BaseCameraEditorView.this.drawingUndoPanel.setVisibility(8);
                BaseCameraEditorView.this.bottomPanel.setVisibility(0);
                BaseCameraEditorView.this.bottomPanel.setTranslationY((float)SLIDE_DISTANCE_PX);
                BaseCameraEditorView.this.topPanel.setVisibility(0);
                BaseCameraEditorView.this.topPanel.setAlpha(0.0F);
            }
        });
        hideDrawControlsAnimation.setInterpolator(AnimationUtils.STANDARD_INTERPOLATOR);
        hideDrawControlsAnimation.setDuration(112L);
        DecelerateInterpolator decelerate = AnimationUtils.DECELERATE;
        AnimatorSet showEditorControlsAnimation = new AnimatorSet();
        showEditorControlsAnimation.playTogether(new Animator[]{ObjectAnimator.ofFloat(this.bottomPanel, View.TRANSLATION_Y, new float[]{0.0F}), ObjectAnimator.ofFloat(this.topPanel, ALPHA, new float[]{1.0F}), this.callback.createTopPanelAnimation((float)SLIDE_DISTANCE_PX, 112L, decelerate)});
        showEditorControlsAnimation.setInterpolator(decelerate);
        showEditorControlsAnimation.setDuration(112L);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(new Animator[]{hideDrawControlsAnimation, showEditorControlsAnimation});
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                BaseCameraEditorView.this.setTouchEnabled(true, false);
                BaseCameraEditorView.this.setControlsEnabled(true, false);
            }
        });
        animatorSet.start();
    }

    /**
     * Returns to editor state in all cases, but fades the selector and restores the editor
     * controls only when the selector exists and is not gone, so a second call does not replay the
     * animation.
     */
    final void closeStickerSelector() {
        this.screenState = ScreenState.EDITOR;
        if(this.stickerSelector != null && this.stickerSelector.getVisibility() != 8) {
            this.stickerSelector.animate().alpha(0.0F).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    BaseCameraEditorView.this.stickerSelector.setVisibility(8);
                }
            }).setDuration(200L).start();
            this.showEditorControls();
        }
    }

    /**
     * Schedules the sticker, empty-sticker and text statistics with saved set to true, adds
     * drawing statistics only when strokes exist, then flushes the analytics.
     */
    private void saveEditorState() {
        this.logStickerStats(true);
        this.logEmptyStickerStats(true);
        this.logTextStickerStats(true);
        if(!this.drawingView.isEmpty()) {
            this.logDrawingStats(true);
        }

        this.analytics.flush();
    }

    /**
     * Posts a task that runs 100 ms later, reads a copy of the current stickers and collects the
     * pack id of each ImageSticker that has one. Duplicates are kept, so two stickers from one
     * pack add that id twice. Nothing is logged when no pack id is found.
     */
    private void logStickerStats(final boolean saved) {
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> packs = new ArrayList<>();
                for(Sticker stickers : BaseCameraEditorView.this.stickersView.getDrawingStateCopy().getStickers()) {
                    if(stickers instanceof ImageSticker) {
                        ImageSticker sticker = (ImageSticker)stickers;
                        if(sticker.getPackId() != null) {
                            packs.add(sticker.getPackId());
                        }
                    }
                }

                if(packs.size() > 0) {
                    BaseCameraEditorView.this.analytics.logStickers(packs, saved);
                }
            }
        }, 100L);
    }

    /**
     * Logs at most one empty-sticker event per call, on the first ImageSticker without a pack id,
     * however many such stickers exist.
     */
    private void logEmptyStickerStats(final boolean saved) {
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for(Sticker stickers : BaseCameraEditorView.this.stickersView.getDrawingStateCopy().getStickers()) {
                    if(stickers instanceof ImageSticker && ((ImageSticker)stickers).getPackId() == null) {
                        BaseCameraEditorView.this.analytics.logEmptySticker(saved);
                        return;
                    }
                }
            }
        }, 100L);
    }

    /**
     * Logs one text sticker event per TextSticker, so three text stickers produce three events.
     */
    private void logTextStickerStats(final boolean saved) {
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for(Sticker stickers : BaseCameraEditorView.this.stickersView.getDrawingStateCopy().getStickers()) {
                    if(stickers instanceof TextSticker) {
                        BaseCameraEditorView.this.analytics.logTextSticker(saved);
                    }
                }

            }
        }, 100L);
    }

    /**
     * Unlike the sticker loggers it does not inspect any content; saveEditorState calls it only
     * when there are strokes, closeDrawingMode on each call.
     */
    private void logDrawingStats(final boolean saved) {
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseCameraEditorView.this.analytics.logDrawing(saved);
            }
        }, 100L);
    }

    /**
     * Builds one TextStatInfo per text sticker, in the order of the drawing state copy; the list
     * is empty when there are none.
     */
    public List<TextStatInfo> getTextStickerStats() {
        List<TextStatInfo> result = new ArrayList<>();

        for(Sticker st : this.stickersView.getDrawingStateCopy().getStickers()) {
            if(st instanceof TextSticker) {
                TextSticker sticker = (TextSticker)st;
                result.add(this.buildTextStat(sticker.getText(), sticker.getStyle()));
            }
        }

        return result;
    }

    /**
     * Divides the style's text size by Screen.density and truncates: 48 at density 3.0 gives 16,
     * and 50 also gives 16. The color is written as unpadded lowercase hex, so 0x00FF00 becomes
     * ff00 and 0xFFFFFFFF becomes ffffffff.
     */
    private TextStatInfo buildTextStat(String text, TextStickerStyle style) {
        int fontSize = (int)(style.textSize / Screen.density());
        return new TextStatInfo(text, style.font, fontSize, Integer.toHexString(style.color), style.background, this.alignmentToString(style.alignment));
    }

    /**
     * Maps ALIGN_NORMAL to left, ALIGN_CENTER to center and ALIGN_OPPOSITE to right; any other
     * value, including null, yields null.
     */
    private String alignmentToString(Layout.Alignment a) {
        return a == Layout.Alignment.ALIGN_NORMAL?"left":(a == Layout.Alignment.ALIGN_CENTER?"center":(a == Layout.Alignment.ALIGN_OPPOSITE?"right":null));
    }

    /**
     * Commits one stories_editor_screen event whose action is next for a share and go_back for an
     * exit, with the subclass's editor type and a JSON array of facts. The facts follow a fixed
     * order, so text and stickers after a download give use_text, use_stickers, save.
     */
    private void saveStoryAnalytics(boolean exit) {
        StatisticLoader.StatisticBuilder statBuilder = StatisticLoader.event("stories_editor_screen");

        if(!exit) {
            statBuilder.put("action", "next");
        } else {
            statBuilder.put("action", "go_back");
        }

        statBuilder.put("type", this.getEditorType());
        JSONArray actionFacts = new JSONArray();
        if(this.editorStateFlags.isTextUsed()) {
            actionFacts.put("use_text");
        }

        if(this.editorStateFlags.isDrawingUsed()) {
            actionFacts.put("use_drawing");
        }

        if(this.editorStateFlags.isStickersUsed()) {
            actionFacts.put("use_stickers");
        }

        if(this.editorStateFlags.isSaved()) {
            actionFacts.put("save");
        }

        statBuilder.put("action_facts", actionFacts);
        statBuilder.commit();
    }

    /**
     * Lets the subclass reset through onEditorClosed, then makes both panels transparent so
     * createShowAnimation can fade them in. Any mode other than -1 hides the actions panel, blanks
     * the share label and shows the left download button.
     */
    public void onEditorPanelShown(int panelMode) {
        this.onEditorClosed();
        this.bottomPanel.setAlpha(0.0F);
        this.topPanel.setAlpha(0.0F);
        if(panelMode != -1) {
            this.findViewById(R.id.ll_story_actions_panel).setVisibility(8);
            ((TextView)this.findViewById(R.id.share_action_label)).setText("");
            this.findViewById(R.id.download_left).setVisibility(0);
        }

    }

    /**
     * Fades the top and bottom panels to full opacity over 195 ms, starting from the alpha 0 set
     * by onEditorPanelShown, and restores touch when the fade ends. The returned set is not
     * started here.
     */
    public AnimatorSet createShowAnimation(AnimatorSet animatorSet) {
        AnimatorSet resultSet = new AnimatorSet();
        resultSet.playTogether(new Animator[]{AnimationUtils.prepare(ObjectAnimator.ofFloat(this.topPanel, ALPHA, new float[]{1.0F}).setDuration(195L)), AnimationUtils.prepare(ObjectAnimator.ofFloat(this.bottomPanel, ALPHA, new float[]{1.0F}).setDuration(195L))});
        resultSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                BaseCameraEditorView.this.onTouchRestored();
            }
        });
        return resultSet;
    }

    /**
     * Runs when the show animation ends; by default enables editor controls and sticker touch.
     */
    protected void onTouchRestored() {
        this.setEditorTouch(true);
    }

    public abstract MediaSize getPreviewSize(float aspectRatio);

    protected abstract void onEditorReady();

    /**
     * Called from onShareClick after statistics are logged; instant is true for the share_instant
     * button.
     */
    protected abstract void shareStory(boolean instant);

    /**
     * Called from onDownloadClick after the saved flag is set and statistics are scheduled.
     */
    protected abstract void saveStory();

    /**
     * Called at the start of onEditorPanelShown.
     */
    public abstract void onEditorClosed();

    public void onDestroy() {
    }

    /**
     * Sent as the type field of the editor screen event; null unless a subclass overrides it.
     */
    protected String getEditorType() {
        return null;
    }

    /**
     * When overridden to return false, a back press in the editor is consumed without closing or
     * asking.
     */
    protected boolean isExitConfirmRequired() {
        return true;
    }

    static {
        // Evaluated once when the class is initialized; every instance shares the result.
        SLIDE_DISTANCE_PX = Screen.dp(114);
    }

    /**
     * Interface the host implements. hideTopAndBottomPanels and showTopAndBottomPanels return sets
     * that the editor starts directly, while the create methods return animators merged into the
     * editor's own sets with the distance, duration and interpolator it passes.
     */
    public interface EditorCallback {
        void onEditorClose();

        void onImageLoadFailed();

        AnimatorSet showTopAndBottomPanels();

        AnimatorSet hideTopAndBottomPanels();

        AnimatorSet createTopPanelAnimation(float distance, long duration, TimeInterpolator interpolator);

        void onVideoReady(CameraVideoEncoder.Parameters parameters, StoryUploadParams uploadParams, CameraUI.ContentType contentType, boolean instant);

        void onPhotoReady(File file, StoryUploadParams uploadParams, CameraUI.ContentType contentType, boolean instant);

        AnimatorSet createBottomPanelAnimation(float distance, long duration, TimeInterpolator interpolator);
    }

    /**
     * Encoder listener that shows a cancellable progress dialog from construction, scaled 0 to
     * 100, and turns encoder events into user feedback. On finish with an existing file it shows a
     * toast and adds the file to the gallery; on error it logs the exception and shows an error
     * toast. Both finish and error end by dismissing the dialog.
     */
    public static class SaveProgressListener extends CameraVideoEncoder.NoOpEncoderListener {
        final VkProgressDialog dialog;
        final boolean isVideo;

        public SaveProgressListener(Context context, boolean isVideo) {
            this.dialog = this.createProgressDialog(context);
            this.isVideo = isVideo;
        }

        @Override
        public void onProgress(int percent) {
            this.dialog.setProgress(percent);
        }

        @Override
        public void onFinished(long time, File file) {
            // A null or missing file skips the toast and gallery entry but still closes the
            // dialog.
            if(file != null && file.exists()) {
                ToastUtils.show(this.isVideo?R.string.video_saved:R.string.photo_saved);
                MediaStoreHelper.addToGallery(AppContextHolder.context, file, null);
            }

            this.dismissDialog();
        }

        @Override
        public void onError(Exception e) {
            VkTracker.INSTANCE.logException(e);
            ToastUtils.show(AppContextHolder.context.getResources().getString(this.isVideo?R.string.video_save_error:R.string.error_unknown));
            this.dismissDialog();
        }

        @Override
        public void onStarted(final CameraVideoEncoder.EncodingHandle handle) {
            // Cancelling the dialog, which back can do but touches outside cannot, cancels the
            // encoding through the handle; with a null handle the cancel does nothing.
            this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if(handle != null) {
                        handle.cancel();
                    }

                }
            });
        }

        /**
         * Exceptions from dismiss are swallowed so onFinished and onError complete even when the
         * dialog cannot be dismissed.
         */
        private void dismissDialog() {
            try {
                this.dialog.dismiss();
            } catch (Exception e) {
            }

        }

        /**
         * Configured as a determinate dialog with a maximum of 100 to match the percentages from
         * onProgress, and shown before it is returned.
         */
        private VkProgressDialog createProgressDialog(Context context) {
            VkProgressDialog dialog = new VkProgressDialog(context);
            dialog.setMessage(context.getResources().getString(R.string.video_saving));
            dialog.setProgressStyle(1);
            dialog.setMax(100);
            dialog.setIndeterminate(false);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return dialog;
        }
    }

    protected enum Type {
        STORY_SHARE,
        STORY_SHARE_DIRECT,
        SAVE
    }

    /**
     * Each mark method sets its flag for good. Text, drawing and stickers are marked when those
     * tools are opened, even if nothing is added, and saved is marked when download is pressed.
     */
    private class EditorStateFlags {
        private boolean textUsed;
        private boolean drawingUsed;
        private boolean stickersUsed;
        private boolean saved;

        void markTextUsed() {
            this.textUsed = true;
        }

        boolean isTextUsed() {
            return this.textUsed;
        }

        void markDrawingUsed() {
            this.drawingUsed = true;
        }

        boolean isDrawingUsed() {
            return this.drawingUsed;
        }

        void markStickersUsed() {
            this.stickersUsed = true;
        }

        boolean isStickersUsed() {
            return this.stickersUsed;
        }

        void markSaved() {
            this.saved = true;
        }

        boolean isSaved() {
            return this.saved;
        }
    }

    /**
     * Only onBackPressed branches on it; DRAWING and STICKERS_SELECTION are left through
     * closeDrawingMode and closeStickerSelector.
     */
    private enum ScreenState {
        EDITOR,
        DRAWING,
        STICKERS_SELECTION
    }
}
