/*
 * Hosts a drawing screen where the user draws graffiti and returns it to the caller as a
 * PendingGraffitiAttachment. Color, width, undo and clear controls act on the DrawingView, and
 * undo and save stay disabled while its history is empty. Save crops the drawn path to its bounds,
 * renders it into a bitmap no larger than 720px per side and fades in a preview overlay. Tapping
 * the overlay's save text asks for storage permission, then writes a PNG and finishes with
 * RESULT_OK. An orientation listener snaps the device angle to quarter turns, and after a 300 ms
 * delay the controls are rotated to match. The cropped bitmap is also rotated by that angle.
 */
package com.vk.attachpicker.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vk.attachpicker.widget.ColorSelectorView;
import com.vk.attachpicker.widget.RotateLayout;
import com.vk.core.concurrent.AppExecutors;
import com.vk.core.drawing.DrawingView;
import com.vk.core.files.FileUtils;
import com.vk.core.ui.themes.AppThemes;
import com.vk.core.util.BitmapUtils;
import com.vk.core.util.Screen;
import com.vk.dto.common.id.UserId;
import com.vk.imageloader.view.VKImageView;
import com.vk.pending.PendingGraffitiAttachment;
import com.vk.permission.PermissionHelper;
import com.vk.pushes.PushAwareActivity;
import com.vk.upload.impl.UploadUtils;

import java.io.File;
import java.io.FileOutputStream;

import xsna.ToastUtils;
import xsna.Unit;
import xsna.ActivityHelper;
import xsna.ImageLoading;
import xsna.ViewUtils;
import xsna.Provider;
import xsna.ValueCallback;
import xsna.ContextColors;
import xsna.Layouts;
import xsna.DrawingRenderer;
import xsna.BrushColors;
import xsna.ColorRes;
import xsna.Strings;
import xsna.ClickThrottle;
import xsna.LifecycleDisposer;
import xsna.DrawingState;
import xsna.UiSchedulers;
import xsna.AppAlertDialog;
import xsna.Ids;
import xsna.WidthPicker;

/**
 * resultBitmap is the state shared by the save steps: cropDrawing fills it and shows the preview,
 * and requestStorageAndSave and saveGraffiti later read it.
 */
public class GraffitiActivity extends PushAwareActivity {
    public FrameLayout topContainer;

    public DrawingView drawingView;
    public ColorSelectorView colorSelector;
    public ImageView colorButton;
    public ImageView widthButton;
    public View closeButton;
    public View saveButton;
    public View undoButton;

    public RotateLayout rotateLayout;
    public View backgroundView;
    public View overlayView;
    public VKImageView imagePreview;
    public TextView saveText;

    /**
     * Null until the first cropDrawing and replaced on each later one; requestStorageAndSave does
     * nothing while it is null.
     */
    public Bitmap resultBitmap;
    /**
     * Checked and marked only in finish, so repeated finish calls from close, background taps or
     * the back path are dropped while it reports throttled.
     */
    public final ClickThrottle clickGuard = new ClickThrottle(300L);
    public String title;
    public String avatarUrl;
    public LinearLayout titleLayout;
    public FrameLayout titleContainer;
    public ImageView avatarView;
    public TextView titleView;
    /**
     * Set by handleOrientation to one of 0, 90, -90 or -180 and read by both animateRotation and
     * cropDrawing; it starts at 0.
     */
    public int rotationAngle;
    public OrientationEventListener orientationListener;
    /**
     * Main-looper handler used only to delay rotationRunnable, so the rotation animations always
     * run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final Runnable rotationRunnable = new Runnable() {
        @Override
        public void run() {
            animateRotation();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before the layout is inflated so the inflated views use it.
        setTheme(AppThemes.currentThemeRes());
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_graffiti);

        // A null title hides the header block further down; the avatar URL is used only when a
        // title is present.
        title = getIntent().getStringExtra("graffiti_title");
        avatarUrl = getIntent().getStringExtra("graffiti_avatar");

        // Created here but only active between onResume and onPause.
        orientationListener = new OrientationEventListener(this) {
            public void onOrientationChanged(int orientation) {
                handleOrientation(orientation);
            }
        };

        topContainer = findViewById(Ids.drawing_container);
        drawingView = findViewById(Ids.drawing_view);
        drawingView.setTouchEnabled(true);
        drawingView.setFixTouchPosition(false);
        colorSelector = findViewById(Ids.color_selector);
        widthButton = findViewById(Ids.width_button);
        closeButton = findViewById(Ids.close_button);
        saveButton = findViewById(Ids.save_button);
        undoButton = findViewById(Ids.undo_button);
        colorButton = findViewById(Ids.color_button);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetBrush();
            }
        });
        widthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current width multiplier is converted to an index into
                // DrawingState.WIDTH_MULTIPLIERS for the picker, and the picked index is mapped
                // back to a multiplier.
                WidthPicker.show(widthButton, colorSelector.getSelectedColor(), DrawingState.indexOfWidthMultiplier(drawingView.getWidthMultiplier()), new WidthPicker.OnWidthSelectedListener() {
                    public void onWidthSelected(int index) {
                        drawingView.setWidthMultiplier(DrawingState.WIDTH_MULTIPLIERS[index]);
                    }
                });
            }
        });
        colorSelector.setOnColorSelectedListener(new ColorSelectorView.OnColorSelectedListener() {
            // The brush field stays 1 here, so choosing any color switches the view to brush type
            // 1 and tints the color button as unselected, undoing resetBrush.
            public int color = BrushColors.values[0];
            public int brush = 1;

            public void onColorSelected(int color) {
                drawingView.setColor(color);
                setBrushAndColor(brush, color);
            }
        });

        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After each undo both buttons are re-derived from the history size, so undoing
                // the last stroke disables saving as well.
                drawingView.undo();
                undoButton.setEnabled(drawingView.getHistorySize() > 0);
                saveButton.setEnabled(drawingView.getHistorySize() > 0);
            }
        });
        undoButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press clears the whole drawing in one step, so both buttons are disabled
                // without checking the history.
                drawingView.clear();
                undoButton.setEnabled(false);
                saveButton.setEnabled(false);
                return true;
            }
        });

        drawingView.setOnMotionEventListener(new DrawingView.OnMotionEventListener() {
            @Override
            public void onMotionStart() {
            }

            @Override
            public void onMotionEnd() {
                // Re-checked after every stroke, which is what first enables undo and save.
                undoButton.setEnabled(drawingView.getHistorySize() > 0);
                saveButton.setEnabled(drawingView.getHistorySize() > 0);
            }
        });

        // The canvas starts empty, so nothing can be undone or saved yet.
        undoButton.setEnabled(false);
        saveButton.setEnabled(false);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save does not write anything yet; it only crops the drawing and shows the
                // preview overlay.
                cropDrawing();
            }
        });

        rotateLayout = findViewById(Ids.rotate_layout);
        backgroundView = findViewById(Ids.background_view);
        overlayView = findViewById(Ids.overlay_view);
        imagePreview = findViewById(Ids.image_preview);
        saveText = findViewById(Ids.save_text);

        // The preview overlay starts hidden with a translucent black backdrop; cropDrawing shows
        // it and finish hides it.
        rotateLayout.setVisibility(View.INVISIBLE);
        rotateLayout.setBackgroundColor(0x66000000);
        backgroundView.setBackgroundColor(Color.TRANSPARENT);
        // Limits come from the smaller screen side, so the preview fits in either orientation,
        // with 128dp of vertical and 32dp of horizontal room left.
        imagePreview.setMaxHeight(Screen.getMinDimension() - Screen.dp(128));
        imagePreview.setMaxWidth(Screen.getMinDimension() - Screen.dp(32));
        // Giving the preview a click listener makes it clickable, so taps on the image are
        // consumed instead of reaching the background view.
        imagePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This goes through the overridden finish, which only fades the overlay out while
                // it is visible.
                finish();
            }
        });
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestStorageAndSave();
            }
        });

        titleContainer = findViewById(Ids.title_container);
        titleLayout = findViewById(Ids.title_layout);
        avatarView = titleLayout.findViewById(Ids.avatar);
        titleView = titleLayout.findViewById(Ids.title);

        // With a title, the avatar is loaded on a background executor and set on the main thread,
        // and load errors are ignored.
        if (title != null) {
            ImageLoading.loadBitmap(avatarUrl)
                    .k2(AppExecutors.INSTANCE.background())
                    .x1(UiSchedulers.mainThread())
                    .subscribe(new ValueCallback<Bitmap>() {
                        @Override
                        public void accept(Bitmap it) throws Exception {
                            avatarView.setImageBitmap(it);
                        }
                    }, new ValueCallback<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                        }
                    });
            titleView.setText(title);

            // The header height is known only after layout, so the drawing container's top margin
            // is set then to sit below the header.
            ViewUtils.runOnLayout(titleContainer, new Runnable() {
                @Override
                public void run() {
                    ((FrameLayout.LayoutParams) topContainer.getLayoutParams()).topMargin = titleContainer.getMeasuredHeight();
                    topContainer.requestLayout();
                }
            });
        } else {
            ((FrameLayout.LayoutParams) topContainer.getLayoutParams()).topMargin = 0;
            titleContainer.setVisibility(View.GONE);
        }
        ActivityHelper.init(this);
    }

    /**
     * Buttons rotate by rotationAngle while the overlay rotates by the negative angle. The header
     * is animated only once the avatar and title have been measured. At 0 or 180 the avatar and
     * title return to place and the title is shown again. At plus or minus 90 both are moved to
     * the centre of titleLayout and the title fades out. For example, with a layout width of 400,
     * avatar left 16 and width 40, dx1 is 200 - 36 = 164.
     */
    public final void animateRotation() {
        rotateLayout.setAngle(-rotationAngle);
        closeButton.animate().rotation(rotationAngle).start();
        saveButton.animate().rotation(rotationAngle).start();
        widthButton.animate().rotation(rotationAngle).start();
        undoButton.animate().rotation(rotationAngle).start();
        colorButton.animate().rotation(rotationAngle).start();

        if (avatarView.getWidth() > 0 && titleView.getWidth() > 0) {
            if (rotationAngle % 180 == 0) {
                avatarView.animate().rotation(rotationAngle).translationX(0).start();
                titleView.animate().translationX(0).alpha(1).start();
            } else {
                float dx1 = titleLayout.getWidth() / 2 - (avatarView.getLeft() + avatarView.getWidth() / 2);
                float dx2 = titleLayout.getWidth() / 2 - (titleView.getLeft() + titleView.getWidth() / 2);
                avatarView.animate().rotation(rotationAngle).translationX(dx1).start();
                titleView.animate().translationX(dx2).alpha(0).start();
            }
        }
    }

    public final void handleOrientation(int orientation) {
        // Snap the device orientation, relative to the display rotation, to the nearest multiple of 90 degrees
        int angle = orientation - Screen.getDisplayRotation(this);
        // Negative differences are ignored, which also drops the -1 the listener reports when no
        // orientation can be found.
        if (angle >= 0) {
            // Example with a display rotation of 0: 100 gives diff 10 and snaps to 90, which
            // becomes -90; 300 gives diff 30, snaps to 270, wraps to -90 and becomes 90; 350
            // rounds up to 360, wraps to 0 and stays 0.
            int diff = angle % 90;
            if (diff >= 45) {
                angle += 90;
            }
            angle -= diff;
            angle = angle % 360;
            if (angle > 180) {
                angle -= 360;
            }
            angle *= -1;
            // Each change cancels any pending animation and re-posts it 300 ms later, so a quick
            // wobble produces one animation to the last angle.
            if (angle != rotationAngle) {
                handler.removeCallbacks(rotationRunnable);
                handler.postDelayed(rotationRunnable, 300);
            }
            // The angle is stored at once, so cropDrawing may use the new angle before the
            // controls have finished turning.
            rotationAngle = angle;
        }
    }

    public void onResume() {
        super.onResume();
        // Orientation updates are received only while the activity is in the foreground.
        orientationListener.enable();
    }

    public void onPause() {
        super.onPause();
        orientationListener.disable();
    }

    public final void setBrushAndColor(int brush, int color) {
        drawingView.setBrushType(brush);
        colorSelector.setSelectedColor(color);
        // The color button is tinted unselected whenever a color is chosen.
        colorButton.setColorFilter(ContextColors.getColor(this, ColorRes.unselected));
    }

    public final void resetBrush() {
        // Brush type 0 with selected color 0 is the mode the color button enables, and its tint is
        // switched to selected.
        drawingView.setBrushType(0);
        colorSelector.setSelectedColor(0);
        colorButton.setColorFilter(ContextColors.getColor(this, ColorRes.selected));
    }

    public final void requestStorageAndSave() {
        if (resultBitmap == null) {
            return;
        }
        // saveGraffiti runs from the granted callback only; null is passed for the other callback.
        PermissionHelper.INSTANCE.requestPermissions(this, PermissionHelper.INSTANCE.getStoragePermissions(),
                Strings.permissions_storage, Strings.permissions_storage, new Provider<Unit>() {
                    public Unit invoke() {
                        saveGraffiti();
                        return Unit.INSTANCE;
                    }
                }, null);
    }

    public final void saveGraffiti() {
        try {
            File file = FileUtils.createTempFile();
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            // The load subscription is disposed together with this activity's lifecycle.
            LifecycleDisposer.bind(ImageLoading.loadUri(Uri.fromFile(file)).subscribe(), this);
            Intent intent = new Intent();
            intent.putExtra("result_new_graffiti",
                    new PendingGraffitiAttachment(UploadUtils.nextId(), UserId.DEFAULT,
                            file.getAbsolutePath(), resultBitmap.getWidth(),
                            resultBitmap.getHeight(), null));
            setResult(Activity.RESULT_OK, intent);
            // super.finish skips the override, so no fade-out or discard dialog appears once the
            // result is set; if any step throws, a toast is shown and the activity stays open.
            super.finish();
        } catch (Exception e) {
            ToastUtils.show(Strings.error_saving, false);
        }
    }

    /**
     * Works on a copy of the drawing state, so translating and scaling it leaves the on-screen
     * drawing untouched. Example: a view of 1080x1500, path bounds (100,200)-(500,600), stroke 20
     * and dp(1) = 3 give an offset of 13 and bounds of 426x426. The scale is min(2, 1080/426,
     * 1500/426) = 2, giving 852x852. That exceeds 720, so the factor 720/852 brings the scale to
     * about 1.69 and the bitmap to 720x720.
     */
    public final void cropDrawing() {
        if (drawingView.isEmpty()) {
            return;
        }
        // Crop the drawing to its bounds plus half the stroke width, scale it up to 2x but no larger than 720px
        float maxWidth = drawingView.getMeasuredWidth();
        float maxHeight = drawingView.getMeasuredHeight();
        DrawingState state = drawingView.getDrawingStateCopy();
        Path path = state.getPath();
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        int offset = (int) (state.getStrokeWidth() / 2.0f + Screen.dp(1));
        bounds.left -= offset;
        bounds.top -= offset;
        bounds.right += offset;
        bounds.bottom += offset;
        // Padded bounds are clamped to the view, so a stroke touching an edge is cut at the view
        // border.
        if (bounds.left < 0) {
            bounds.left = 0;
        }
        if (bounds.top < 0) {
            bounds.top = 0;
        }
        if (bounds.right > maxWidth) {
            bounds.right = maxWidth;
        }
        if (bounds.bottom > maxHeight) {
            bounds.bottom = maxHeight;
        }
        // The crop's top-left corner is moved to the origin, so the scale about (0,0) below keeps
        // the drawing inside the new bitmap.
        state.translate(-bounds.left, -bounds.top);

        float width = bounds.width();
        float height = bounds.height();
        float scale = Math.min(2.0f, Math.min(maxWidth / bounds.width(), maxHeight / bounds.height()));
        width *= scale;
        height *= scale;
        int maxSize = 720;
        if (width > maxSize || height > maxSize) {
            float factor = maxSize / Math.max(width, height);
            scale *= factor;
            width *= factor;
            height *= factor;
        }
        int bitmapWidth = (int) width;
        int bitmapHeight = (int) height;
        state.scale(scale, 0, 0);

        resultBitmap = BitmapUtils.createBitmap(bitmapWidth, bitmapHeight);
        DrawingRenderer renderer = new DrawingRenderer(resultBitmap);
        renderer.draw(state);
        // The bitmap is turned by the negated stored angle when the device was held sideways or
        // upside down while saving.
        if (rotationAngle != 0) {
            resultBitmap = BitmapUtils.rotate(resultBitmap, -rotationAngle, false);
        }
        // The preview's aspect ratio is clamped to 0.8 to 1.8, while the bitmap itself keeps its
        // real proportions.
        imagePreview.setAspectRatio(Math.min(1.8f, Math.max(0.8f, BitmapUtils.getAspectRatio(resultBitmap))));
        imagePreview.setImageBitmap(resultBitmap);
        rotateLayout.setAlpha(0);
        rotateLayout.setVisibility(View.VISIBLE);
        // Clearing the listener drops the hide-on-end listener that finish may have attached
        // earlier, so it cannot make the overlay invisible at the end of this fade-in.
        rotateLayout.animate().alpha(1).setListener(null).setDuration(200).start();
    }

    /**
     * Handles three cases in order: a visible preview is faded out and the activity stays; a
     * non-empty drawing asks before discarding; otherwise the activity closes.
     */
    @Override
    public void finish() {
        if (clickGuard.isThrottled()) {
            return;
        }
        clickGuard.mark();
        if (rotateLayout.getVisibility() == View.VISIBLE) {
            rotateLayout.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    rotateLayout.setVisibility(View.INVISIBLE);
                }
            }).setDuration(200).start();
        } else if (!drawingView.isEmpty()) {
            AppAlertDialog.Builder builder = new AppAlertDialog.Builder(this);
            builder.title(Strings.graffiti_discard_title);
            builder.message(Strings.graffiti_discard_message);
            builder.setPositiveButton(Strings.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Calling the superclass finish skips this override, so confirming the dialog
                    // does not show it a second time.
                    GraffitiActivity.super.finish();
                }
            });
            builder.setNegativeButton(Strings.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.showDialog();
        } else {
            super.finish();
        }
    }
}
