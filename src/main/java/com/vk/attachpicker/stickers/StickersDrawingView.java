/*
 * Keeps an ordered list of stickers, draws them back to front, and lets the user raise, drag and
 * delete them by touch. Each touch goes first to a GestureDetector, which reports taps and long
 * presses to the listeners. It then goes to the switch in onTouchEvent, which follows one touched
 * sticker from down to up. The topmost sticker under the finger is the one picked, and it is moved
 * to the end of the list so it draws last. The move listener hears when the drag starts, when the
 * finger crosses into or out of the delete area, and when it ends; letting go inside the area
 * removes the sticker. While any animated drawable runs, the view keeps asking for a new frame.
 */
package com.vk.attachpicker.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.vk.attachpicker.stickers.text.TextSticker;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer of stickers over a story. A sticker is dragged with a finger and deleted by dropping
 * it on the delete area; a tap on a text sticker edits it, a tap or long press on empty space is
 * handed to the listeners.
 */
public class StickersDrawingView extends View {

    /**
     * Calls come in this order: onStickerTouch at the finger's down, onMoveStart on the first
     * move, enter or leave each time the finger crosses the delete area's edge, and onMoveFinish
     * on up or cancel, even when the sticker never moved.
     */
    public interface OnStickerMoveListener {
        void onMoveStart();

        void onDeleteAreaLeave();

        void onDeleteAreaEnter();

        void onMoveFinish();

        void onStickerTouch();
    }

    public interface OnTextStickerClickListener {
        void onTextStickerClick(TextSticker sticker);
    }

    public interface OnEmptySpaceClickListener {
        /**
         * Returns whether the click was handled; that value becomes the result of onSingleTapUp
         * for empty space.
         */
        boolean onEmptySpaceClick();
    }

    public interface OnEmptySpaceLongPressListener {
        void onEmptySpaceLongPress();
    }

    /** Where the delete area stands: its gravity in the view, its size and a lift from the bottom. */
    public static class AreaParams {
        /**
         * Only the horizontal part is read, and only CENTER_HORIZONTAL changes the placement; any
         * other horizontal gravity puts the area at the left edge.
         */
        final int gravity;
        final int width;
        final int height;
        /**
         * Pixels between the view's bottom and the area's bottom; 0 until setBottomOffset is
         * called.
         */
        int bottomOffset;

        public AreaParams(int gravity, int width, int height) {
            this.gravity = gravity;
            this.width = width;
            this.height = height;
        }

        public void setBottomOffset(int bottomOffset) {
            this.bottomOffset = bottomOffset;
        }
    }

    /**
     * A snapshot taken by getDrawingStateCopy: the list is its own, but the stickers in it are the
     * same objects the view holds.
     */
    public static class StickersState {
        private final List<Sticker> stickers;

        StickersState(List<Sticker> stickers) {
            this.stickers = stickers;
        }

        public List<Sticker> getStickers() {
            return stickers;
        }
    }

    /** The animated stickers of the layer, paused and resumed together. */
    public class AnimatedStickers {
        /**
         * Reads the view's live sticker list, so stickers added after getAnimatedStickers was
         * called are covered too.
         */
        public void pause() {
            for (Sticker sticker : stickers) {
                if (sticker instanceof AnimatedSticker) {
                    ((AnimatedSticker) sticker).pause();
                }
            }
        }

        public void resume() {
            for (Sticker sticker : stickers) {
                if (sticker instanceof AnimatedSticker) {
                    ((AnimatedSticker) sticker).resume();
                }
            }
            // Asks for a draw so that onDraw sees the running drawables and keeps redrawing.
            invalidate();
        }

        public boolean isNotEmpty() {
            for (Sticker sticker : stickers) {
                if (sticker instanceof AnimatedSticker) {
                    return true;
                }
            }
            return false;
        }
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final AnimatedStickers animatedStickers = new AnimatedStickers();
    private final GestureDetector gestureDetector;
    private AreaParams deleteAreaParams;
    private OnStickerMoveListener moveListener;
    private OnTextStickerClickListener textStickerClickListener;
    private OnEmptySpaceClickListener emptySpaceClickListener;
    private OnEmptySpaceLongPressListener emptySpaceLongPressListener;
    private boolean touchEnabled = true;
    /**
     * The sticker held by the current gesture; null between gestures or when the down landed on
     * empty space.
     */
    private Sticker touched;
    /**
     * Set on the first move so that onMoveStart fires once per gesture.
     */
    private boolean moving;
    /**
     * Whether the finger was over the delete area at the last move; the new state is compared with
     * it so enter and leave fire only on a change.
     */
    private boolean inDeleteArea;
    /**
     * Set after every event, down included, so the first move translates by the distance from the
     * down point.
     */
    private float lastX;
    private float lastY;

    public StickersDrawingView(Context context) {
        this(context, null);
    }

    public StickersDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap on a text sticker is consumed even with no listener, a tap on any other
                // sticker returns false, and on empty space the listener's answer is returned.
                Sticker sticker = findSticker(e.getX(), e.getY());
                if (sticker instanceof TextSticker) {
                    if (textStickerClickListener != null) {
                        textStickerClickListener.onTextStickerClick((TextSticker) sticker);
                    }
                    return true;
                }
                return sticker == null && emptySpaceClickListener != null && emptySpaceClickListener.onEmptySpaceClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // A long press on a sticker does nothing here; only empty space reaches the
                // listener.
                if (findSticker(e.getX(), e.getY()) == null && emptySpaceLongPressListener != null) {
                    emptySpaceLongPressListener.onEmptySpaceLongPress();
                }
            }
        });
    }

    public void setDeleteAreaParams(AreaParams params) {
        this.deleteAreaParams = params;
    }

    public void setOnStickerMoveListener(OnStickerMoveListener listener) {
        this.moveListener = listener;
    }

    public void setOnTextStickerClickListener(OnTextStickerClickListener listener) {
        this.textStickerClickListener = listener;
    }

    public void setOnEmptySpaceClickListener(OnEmptySpaceClickListener listener) {
        this.emptySpaceClickListener = listener;
    }

    public void setOnEmptySpaceLongPressListener(OnEmptySpaceLongPressListener listener) {
        this.emptySpaceLongPressListener = listener;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /** Adds the sticker centred in the view, on top of the others. */
    public void addSticker(Sticker sticker) {
        // Centres the sticker by its original size, e.g. a 400×100 sticker in a 1080×1920 view
        // gets translate(340, 910); before measurement the sizes are 0 and the offsets turn
        // negative.
        sticker.translate((getMeasuredWidth() - sticker.getOriginalWidth()) / 2f, (getMeasuredHeight() - sticker.getOriginalHeight()) / 2f);
        stickers.add(sticker);
        invalidate();
    }

    public void removeSticker(Sticker sticker) {
        stickers.remove(sticker);
        invalidate();
    }

    public boolean isEmpty() {
        return stickers.isEmpty();
    }

    public AnimatedStickers getAnimatedStickers() {
        return animatedStickers;
    }

    public StickersState getDrawingStateCopy() {
        return new StickersState(new ArrayList<>(stickers));
    }

    /**
     * Searches from the end of the list, the sticker drawn last and so on top, so where stickers
     * overlap the visible one wins.
     */
    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private RectF getDeleteArea() {
        if (deleteAreaParams == null) {
            return null;
        }
        // Worked example: view 1080×1920, area 200×200 centred, bottomOffset 100 gives left 440,
        // bottom 1820, so the rect is (440, 1620, 640, 1820).
        float left = (deleteAreaParams.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL ? (getWidth() - deleteAreaParams.width) / 2f : 0f;
        float bottom = getHeight() - deleteAreaParams.bottomOffset;
        return new RectF(left, bottom - deleteAreaParams.height, left + deleteAreaParams.width, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on down means this view gets no more events of that gesture, and the
        // detector sees none of them.
        if (!touchEnabled) {
            return false;
        }
        // The detector sees each event before the drag logic, so a tap on a text sticker reports
        // the click and also runs the down and up cases below, ending with onMoveFinish.
        gestureDetector.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = findSticker(x, y);
                moving = false;
                inDeleteArea = false;
                if (touched != null) {
                    // Removing and re-adding puts it at the end of the list, above the others for
                    // both drawing and hit tests.
                    stickers.remove(touched);
                    stickers.add(touched);
                    if (moveListener != null) {
                        moveListener.onStickerTouch();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touched != null) {
                    if (!moving) {
                        moving = true;
                        if (moveListener != null) {
                            moveListener.onMoveStart();
                        }
                    }
                    touched.translate(x - lastX, y - lastY);
                    RectF area = getDeleteArea();
                    // The delete test uses the finger's position, not the sticker's bounds.
                    boolean over = area != null && area.contains(x, y);
                    if (over != inDeleteArea && moveListener != null) {
                        if (over) {
                            moveListener.onDeleteAreaEnter();
                        } else {
                            moveListener.onDeleteAreaLeave();
                        }
                    }
                    inDeleteArea = over;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touched != null) {
                    // The flag holds the state from the last move; a down and up with no move in
                    // between leaves it false, so a plain tap never deletes.
                    if (inDeleteArea) {
                        stickers.remove(touched);
                        invalidate();
                    }
                    if (moveListener != null) {
                        moveListener.onMoveFinish();
                    }
                }
                // Cleared on every up or cancel so the next gesture starts with nothing held.
                touched = null;
                moving = false;
                inDeleteArea = false;
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        // True for every event while enabled, so the view receives the whole gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean animated = false;
        // List order is draw order, so the last sticker, the one findSticker checks first, is
        // painted on top.
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
            animated |= sticker instanceof AnimatedSticker && ((AnimatedSticker) sticker).getDrawable().isAnimating();
        }
        if (animated) {
            // Schedules a draw on the next frame; the loop stops on the first draw where no
            // animated drawable reports it is running.
            postInvalidateOnAnimation();
        }
    }
}
