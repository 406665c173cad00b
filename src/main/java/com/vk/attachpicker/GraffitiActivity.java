/*
 * Lets the user draw a graffiti on a full-screen canvas and returns it as a pending attachment.
 * onCreate wires the colour, width, eraser and undo controls to the DrawingView, and keeps undo
 * and send enabled only while the drawing history is non-empty. Send calls renderResult, which
 * crops and scales the strokes into resultBitmap and fades in a preview. Tapping the preview's
 * send text requests storage permission, and saveAndReturn then writes a PNG and finishes with the
 * result. While resumed, device orientation is tracked and, after a short delay, rotates the
 * controls; the overridden finish steps back from the preview or confirms discarding a drawing
 * before closing.
 */
package com.vk.attachpicker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vk.attachpicker.drawing.BrushTypes;
import com.vk.attachpicker.drawing.DrawingRenderer;
import com.vk.attachpicker.drawing.DrawingState;
import com.vk.attachpicker.drawing.DrawingView;
import com.vk.attachpicker.util.ViewHelper;
import com.vk.attachpicker.widget.ColorSelectorView;
import com.vk.attachpicker.widget.RotateLayout;
import com.vk.attachpicker.widget.WidthPicker;
import com.vk.core.files.FileFactory;
import com.vk.core.util.BitmapUtils;
import com.vk.core.util.Screen;
import com.vk.core.util.Throttle;
import com.vk.im.R;
import com.vk.imageloader.ImageLoader;
import com.vk.imageloader.view.VKImageView;
import com.vk.permission.PermissionHelper;
import com.syvitix.android.AlertFactory;
import com.syvitix.android.RotationUtils;
import com.syvitix.android.VKActivity;
import com.syvitix.android.attachments.PendingGraffitiAttachment;
import com.syvitix.android.upload.UploadIds;

import java.io.File;
import java.io.FileOutputStream;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class GraffitiActivity extends VKActivity {

    /**
     * Guards finish: once started, further finish calls are dropped while it reports throttled, so
     * a quick double tap does not hide the preview and then immediately go on to the exit dialog
     * or close.
     */
    private final Throttle throttle = new Throttle(300L);

    /**
     * Both come from the launching intent; a null title hides the header, and the avatar is loaded
     * only when a title is set.
     */
    private String title;
    private String avatarUrl;

    private OrientationEventListener orientationListener;
    private FrameLayout drawingContainer;

    private DrawingView drawingView;
    private ColorSelectorView colorSelector;
    private ImageView widthButton;
    private View cancelButton;
    private View sendButton;
    private View undoButton;
    private ImageView eraserButton;


    private RotateLayout resultContainer;
    private View previewContainer;
    private View graffitiContainer;
    private VKImageView previewImage;
    private TextView sendText;
    /**
     * Null until renderResult draws the first result; each send replaces it, and saveAndReturn
     * writes whichever bitmap is current.
     */
    private Bitmap resultBitmap;

    private FrameLayout userContainer;
    private LinearLayout userContainerInner;
    private ImageView avatarView;
    private TextView usernameView;

    /**
     * Snapped rotation from updateRotation, always one of 0, 90, -90 or -180; applyRotation and
     * renderResult both read it.
     */
    private int rotationAngle;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted with a delay by updateRotation, which cancels any pending run before scheduling a new
     * one, so orientation jitter collapses into a single apply.
     */
    private final Runnable rotationRunnable = new Runnable() {
        @Override
        public void run() {
            applyRotation();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_activity_graffiti);

        title = getIntent().getStringExtra("graffiti_title");
        avatarUrl = getIntent().getStringExtra("graffiti_avatar");

        // Enabled in onResume and disabled in onPause, so rotation updates arrive only while the
        // activity is in the foreground.
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                updateRotation(orientation);
            }
        };

        drawingContainer = findViewById(R.id.fl_drawing_container);
        drawingView = findViewById(R.id.dv_drawing);
        drawingView.setTouchEnabled(true);
        drawingView.setFixTouchPosition(false);
        colorSelector = findViewById(R.id.ccv_drawing_color_selector);
        widthButton = findViewById(R.id.iv_drawing_width);
        cancelButton = findViewById(R.id.iv_drawing_cancel);
        sendButton = findViewById(R.id.iv_send);
        undoButton = findViewById(R.id.iv_drawing_undo);
        eraserButton = findViewById(R.id.iv_drawing_eraser);
        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectEraser();
            }
        });
        widthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the index of the current multiplier, and the chosen index is
                // mapped back through WIDTH_MULTIPLIERS, so both directions use the same table.
                int selectedColor = colorSelector.getSelectedColor();
                int selectedWidth = DrawingState.getWidthIndex(drawingView.getWidthMultiplier());

                WidthPicker.show(widthButton, selectedColor, selectedWidth, new WidthPicker.WidthListener() {
                    @Override
                    public void onWidthSelected(int width) {
                        drawingView.setWidthMultiplier(DrawingState.WIDTH_MULTIPLIERS[width]);
                    }
                });
            }
        });
        colorSelector.setOnColorSelectedListener(new ColorSelectorView.ColorSelectListener() {
            int initialBrushType = BrushTypes.ALL[0];
            int brushType = 1;

            @Override
            public void onColorSelected(int color) {
                // Picking any colour leaves eraser mode: brushType is always 1 here, and
                // selectBrush restores the dark eraser tint.
                drawingView.setColor(color);
                selectBrush(brushType, color);
            }
        });
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undo and send are recomputed from the remaining history, so undoing the last
                // stroke disables both.
                drawingView.undo();
                undoButton.setEnabled(drawingView.getHistorySize() > 0);
                sendButton.setEnabled(drawingView.getHistorySize() > 0);
            }
        });
        undoButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press wipes everything at once, so both buttons are disabled without
                // checking the history.
                drawingView.clear();
                undoButton.setEnabled(false);
                sendButton.setEnabled(false);
                return true;
            }
        });
        drawingView.setOnMotionEventListener(new DrawingView.OnMotionEventListener() {
            @Override
            public void onMotionEnd() {
                // Runs after each stroke ends; this is what first enables undo and send, which
                // start disabled below.
                undoButton.setEnabled(drawingView.getHistorySize() > 0);
                sendButton.setEnabled(drawingView.getHistorySize() > 0);
            }

            @Override
            public void onMotionStart() {

            }
        });
        undoButton.setEnabled(false);
        sendButton.setEnabled(false);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renderResult();
            }
        });


        resultContainer = findViewById(R.id.rl_result_container);
        previewContainer = findViewById(R.id.fl_graffiti_preview);
        graffitiContainer = findViewById(R.id.fl_graffiti_container);
        previewImage = findViewById(R.id.iv_preview);
        sendText = findViewById(R.id.tv_send_button);

        // The preview overlay starts hidden; renderResult makes it visible and the overridden
        // finish hides it again.
        resultContainer.setVisibility(View.INVISIBLE);
        resultContainer.setBackgroundColor(0x66000000);
        previewContainer.setBackgroundColor(0x00000000);

        // Caps the preview by screen width minus margins; e.g. on a 1080 px screen where 1 dp is 3
        // px, height is at most 696 px and width at most 984 px.
        previewImage.setMaxHeight(Screen.width() - Screen.dp(128));
        previewImage.setMaxWidth(Screen.width() - Screen.dp(32));
        // A click listener makes the image consume its own taps, unlike previewContainer below,
        // whose click calls finish and so hides the preview.
        previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore clicks on the preview
            }
        });
        // finish here only fades the preview out, because the overridden finish checks preview
        // visibility first.
        previewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStoragePermissionAndSave();
            }
        });

        userContainer = findViewById(R.id.fl_user_container);
        userContainerInner = findViewById(R.id.ll_user_container_inner);
        avatarView = userContainerInner.findViewById(R.id.iv_avatar);
        usernameView = userContainerInner.findViewById(R.id.tv_username);

        // With a title the header shows avatar and name; avatar loading runs on the io scheduler,
        // is delivered on the main thread, and any load error is swallowed, leaving the avatar
        // view unchanged.
        if (title != null) {
            ImageLoader.loadBitmap(avatarUrl)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Bitmap>() {
                        @Override
                        public void accept(Bitmap bitmap) throws Exception {
                            avatarView.setImageBitmap(bitmap);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
            usernameView.setText(title);

            // Waits for the header's layout so its measured height is known, then pushes the
            // drawing area down by that height so the header does not cover it.
            ViewHelper.runOnLayout(userContainer, new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) drawingContainer.getLayoutParams();
                    lp.topMargin = userContainer.getMeasuredHeight();
                    drawingContainer.requestLayout();
                }
            });
        } else {
            // Without a title the header is removed and the drawing area starts at the top.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) drawingContainer.getLayoutParams();
            lp.topMargin = 0;
            userContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Brush type 0 with colour 0 is the eraser mode; the eraser icon is tinted blue to mark it as
     * active.
     */
    private void selectEraser() {
        drawingView.setBrushType(0);
        colorSelector.setSelectedColor(0);
        eraserButton.setColorFilter(ContextCompat.getColor(this, R.color.picker_blue));
    }

    private void selectBrush(int brushType, int color) {
        drawingView.setBrushType(brushType);
        colorSelector.setSelectedColor(color);
        eraserButton.setColorFilter(ContextCompat.getColor(this, R.color.picker_dark_icon));
    }

    private void updateRotation(int angle) {
        final int orientation = RotationUtils.getDisplayRotation(this);
        angle -= orientation;
        // Negative results, including the listener's unknown-orientation value -1 and angles below
        // the display rotation, are ignored and leave rotationAngle unchanged.
        if (angle < 0) {
            return;
        }

        // Rounds to the nearest quarter turn, wraps into -180..180 and negates. Example with
        // display rotation 0: 100 rounds down to 90 and ends as -90; 300 rounds to 270, wraps to
        // -90 and ends as 90; 350 rounds up to 360 and wraps to 0.
        final int remainder = angle % 90;
        if (remainder < 45) {
            angle -= remainder;
        } else {
            angle += 90 - remainder;
        }

        angle = angle % 360;
        if (angle > 180) {
            angle -= 360;
        }
        angle *= -1;
        // Only a changed angle restarts the delayed apply; rotationAngle itself is stored at once,
        // so renderResult uses it even before the animation runs.
        if (angle != rotationAngle) {
            handler.removeCallbacks(rotationRunnable);
            handler.postDelayed(rotationRunnable, 300L);
        }
        rotationAngle = angle;
    }

    private void applyRotation() {
        // The overlay is turned by the opposite angle while each toolbar button animates to
        // rotationAngle.
        resultContainer.setAngle(-rotationAngle);

        cancelButton.animate().rotation(rotationAngle).start();
        sendButton.animate().rotation(rotationAngle).start();
        widthButton.animate().rotation(rotationAngle).start();
        undoButton.animate().rotation(rotationAngle).start();
        eraserButton.animate().rotation(rotationAngle).start();

        // Header moves depend on laid-out widths, so until both views have been measured the
        // header is left as it is for this change.
        if (avatarView.getWidth() <= 0 || usernameView.getWidth() <= 0) {
            return;
        }

        // Upright or upside down keeps the normal header; sideways, the avatar slides to the inner
        // container's horizontal centre and the name fades out. Example: inner width 400, avatar
        // left 16 and width 40 give mid 36 and a translation of 164.
        if (rotationAngle % 180 == 0) {
            avatarView.animate().rotation(rotationAngle).translationX(0.f).start();
            usernameView.animate().translationX(0.f).alpha(1.f).start();
        } else {
            final float avatarMidX = avatarView.getLeft() + avatarView.getWidth() / 2;
            final float avatarTranslationX = userContainerInner.getWidth() / 2 - avatarMidX;

            final float titleMidX = usernameView.getLeft() + usernameView.getWidth() / 2;
            final float titleTranslationX = userContainerInner.getWidth() / 2 - titleMidX;

            avatarView.animate().rotation(rotationAngle).translationX(avatarTranslationX).start();
            usernameView.animate().translationX(titleTranslationX).alpha(0.f).start();
        }
    }

    private void renderResult() {
        // Returns early for an empty drawing; afterwards only a copy of the drawing state is
        // changed, so translating and scaling leaves the view's drawing untouched.
        if (drawingView.isEmpty()) {
            return;
        }
        final float imageWidth = drawingView.getMeasuredWidth();
        final float imageHeight = drawingView.getMeasuredHeight();

        final DrawingState drawingState = drawingView.getDrawingStateCopy();
        final Path drawingPath = drawingState.getPath();
        final RectF drawingPathBounds = new RectF();
        drawingPath.computeBounds(drawingPathBounds, true);

        // Path bounds exclude stroke thickness, so each side grows by half the stroke width plus 1
        // dp to keep stroke edges inside the crop, and is then clamped to the view.
        final int strokeWidth = (int) (drawingState.getStrokeWidth() / 2.f + Screen.dp(1));
        drawingPathBounds.left -= strokeWidth;
        drawingPathBounds.top -= strokeWidth;
        drawingPathBounds.right += strokeWidth;
        drawingPathBounds.bottom += strokeWidth;

        if (drawingPathBounds.left < 0) drawingPathBounds.left = 0;
        if (drawingPathBounds.top < 0) drawingPathBounds.top = 0;
        if (drawingPathBounds.right > imageWidth) drawingPathBounds.right = imageWidth;
        if (drawingPathBounds.bottom > imageHeight) drawingPathBounds.bottom = imageHeight;

        // Moves the crop's top-left corner to the origin so the bitmap starts where the drawing
        // starts.
        drawingState.translate(-drawingPathBounds.left, -drawingPathBounds.top);

        final float drawingWidth = drawingPathBounds.width();
        final float drawingHeight = drawingPathBounds.height();

        // Scales up to fill the view, at most 2x, then caps the longer side at 720. Example: a
        // 1080x1500 view with 400x400 bounds gives min(2, 2.7, 3.75) = 2, so 800x800; that exceeds
        // 720, so resultScale 0.9 makes the scale 1.8 and the size 720x720.
        float scale = Math.min(2.f, Math.min(imageWidth / drawingPathBounds.width(), imageHeight / drawingPathBounds.height()));
        float width = drawingWidth * scale;
        float height = drawingHeight * scale;
        if (width > 720 || height > 720) {
            final float resultScale = 720.f / Math.max(width, height);
            scale *= resultScale;
            width *= resultScale;
            height *= resultScale;
        }

        final int finalWidth = (int) width;
        final int finalHeight = (int) height;
        // Scaling about the origin matches the translation above, so the strokes fill the
        // finalWidth by finalHeight bitmap.
        drawingState.scale(scale, 0.f, 0.f);

        resultBitmap = BitmapUtils.createBitmap(finalWidth, finalHeight);
        final DrawingRenderer renderer = new DrawingRenderer(resultBitmap);
        renderer.draw(drawingState);

        // Counter-rotates the image by the snapped angle; with the device upright at 0, no rotated
        // copy is made.
        if (rotationAngle != 0) {
            resultBitmap = BitmapUtils.rotate(resultBitmap, -rotationAngle, false);
        }

        // The preview's aspect ratio is clamped to 0.8..1.8 whatever the bitmap's real ratio;
        // setListener(null) drops the hide-on-end listener that finish attaches, which would
        // otherwise hide the overlay right after it fades in.
        previewImage.setAspectRatio(Math.min(1.8f, Math.max(0.8f, BitmapUtils.getAspectRatio(resultBitmap))));
        previewImage.setImageBitmap(resultBitmap);
        resultContainer.setAlpha(0.f);
        resultContainer.setVisibility(View.VISIBLE);
        resultContainer.animate()
                .alpha(1.f)
                .setListener(null)
                .setDuration(200L)
                .start();
    }

    private void checkStoragePermissionAndSave() {
        // Nothing has been rendered yet, so there is nothing to save.
        if (resultBitmap == null) return;

        PermissionHelper.request(this, PermissionHelper.getStoragePermissions(), R.string.permissions_storage, R.string.permissions_storage, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                saveAndReturn();
                return Unit.INSTANCE;
            }
        }, null);
    }

    private void saveAndReturn() {
        // Writes resultBitmap as PNG, where the quality argument is ignored, evicts any cached
        // image for the file's URI, and returns a PendingGraffitiAttachment with a fresh upload
        // id, the path and the pixel size. super.finish skips the overridden preview and
        // confirmation handling; any failure shows a toast and keeps the activity open.
        try {
            final File file = FileFactory.newImageFile();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.close();
            ImageLoader.evict(Uri.fromFile(file));
            Intent intent = new Intent();
            intent.putExtra("result_new_graffiti", new PendingGraffitiAttachment(UploadIds.nextId(), 0, file.getAbsolutePath(), resultBitmap.getWidth(), resultBitmap.getHeight(), null));
            setResult(RESULT_OK, intent);
            super.finish();
        } catch (Exception e) {
            Toast.makeText(this, R.string.picker_graffiti_save_result, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        orientationListener.enable();
    }

    @Override
    public void onPause() {
        super.onPause();
        orientationListener.disable();
    }

    @Override
    public void finish() {
        // Closing has three cases: while the preview is shown it only fades out; with strokes on
        // the canvas a dialog asks first; otherwise the activity closes at once. Confirming calls
        // GraffitiActivity.super.finish, so this method and its throttle are not entered again.
        if (throttle.isThrottled()) {
            return;
        }
        throttle.start();

        if (resultContainer.getVisibility() == View.VISIBLE) {
            resultContainer.animate()
                    .alpha(0.f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            resultContainer.setVisibility(View.INVISIBLE);
                        }
                    })
                    .setDuration(200L)
                    .start();
        } else if (!drawingView.isEmpty()) {
            AlertFactory.AlertBuilder alert = new AlertFactory.AlertBuilder(this);
            alert.setTitle(R.string.confirm);
            alert.setMessage(R.string.picker_editor_exit_confirm);
            alert.setPositiveButton(R.string.picker_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GraffitiActivity.super.finish();
                }
            });
            alert.setNegativeButton(R.string.picker_no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.show();
        } else {
            super.finish();
        }
    }
}
