/*
 * A Drawable that draws at most one child at a time, picked by its stage: nothing in PREPARE and
 * BIG_ANIMATION, the Lottie animation in ANIMATION and the SVG image in STATIC. The big animation
 * itself is played by a BigAnimationController, which gets this drawable, its size, the host view
 * and the animations view. applyAssets installs the children and copies the current bounds to
 * them, and setBounds keeps them in sync afterwards. The one-shot callback is shared by the
 * big-animation finish listener, finishBigAnimation and resetToStatic, and each of them clears it.
 * The animation is attached to the host view only if attachHostView ran before applyAssets.
 */
package com.vk.im.reactions.impl.repo;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.vk.im.reactions.api.BigReactionAnimationsView;
import com.vk.media.qrcode.core.ui.SvgDrawable;
import com.vk.rlottie.RLottieDrawable;

import java.lang.ref.WeakReference;

import kotlin.NoWhenBranchMatchedException;

/**
 * Этот класс управляет отображением только одного Drawable, в зависимости от состояний
 *
 * Поддерживаются следующие состояния: PREPARE -> BIG_ANIMATION -> ANIMATION -> STATIC
 *
 * PREPARE - состояние по умолчанию, ничего не рисуется
 * BIG_ANIMATION - большая анимация проигрывается контроллером, здесь ничего не рисуется
 * ANIMATION - рисуется анимация
 * STATIC - рисуется статичное изображение
 */
public final class ReactionAssetDrawable extends Drawable {

    /**
     * Holds the big animation, which it plays elsewhere, since this drawable draws nothing in
     * BIG_ANIMATION.
     */
    public final BigAnimationController controller;
    public SvgDrawable staticDrawable;
    public RLottieDrawable animationDrawable;

    public ReactionAssetDrawable(int width, int height) {
        super();
        // Width and height go only to the controller; this drawable's own bounds come from
        // setBounds.
        controller = new BigAnimationController(this, width, height);
        // PREPARE means draw renders nothing until assets are applied and a stage is chosen.
        this.stage = Stage.PREPARE;
    }

    /**
     * One-shot callback: it is cleared after its first call, or dropped without a call by
     * resetToStatic.
     */
    public Callback callback;

    /**
     * Weak so that this drawable does not keep the view alive; it is null until attachHostView is
     * called.
     */
    public WeakReference<View> hostView;

    public enum Stage {
        PREPARE,
        BIG_ANIMATION,
        ANIMATION,
        STATIC;

        public static final Stage[] all() {
            return new Stage[] {
                    PREPARE,
                    BIG_ANIMATION,
                    ANIMATION,
                    STATIC,
            };
        }
    }

    /**
     * Применяет полученные ассеты и выставляет им границы
     */
    public final void applyAssets(ReactionAssetsLoader.Assets assets) {
        controller.setBigAnimation(assets.getBigAnimation());
        this.animationDrawable = assets.getAnimation();
        this.staticDrawable = assets.getStaticImage();
        // Copies the current bounds because earlier setBounds calls reached only the previous
        // children; otherwise the new ones keep the default empty rect until the next resize.
        if (this.staticDrawable != null) {
            staticDrawable.setBounds(getBounds());
        }
        if (animationDrawable != null) {
            animationDrawable.setBounds(getBounds());
            // Passes null if the view was never attached or has already been collected.
            animationDrawable.setAttachedView(hostView != null ? hostView.get() : null);
        }
        // Redraws so that the current stage picks up the new children.
        invalidateSelf();
    }

    /**
     * Вызывается по окончании большой анимации или при переходе к статике
     */
    public interface Callback {
        void call();
    }

    /**
     * Запоминает view, в которой показывается реакция
     */
    public final void attachHostView(View view) {
        hostView = new WeakReference<>(view);
        controller.setHostView(new WeakReference<>(view));
    }

    @Override
    public void draw(Canvas canvas) {
        // Null in PREPARE and BIG_ANIMATION, or when the asset for the stage was not loaded;
        // either way nothing is drawn.
        Drawable d = getCurrentDrawable();
        if (d != null) {
            d.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        if (animationDrawable != null) {
            animationDrawable.setBounds(left, top, right, bottom);
        }
        if (staticDrawable != null) {
            staticDrawable.setBounds(left, top, right, bottom);
        }
        // Called last so that getBounds reflects the new rect after the children are updated.
        super.setBounds(left, top, right, bottom);
    }


    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    /**
     * Any stage can follow any other; nothing here enforces the PREPARE -> STATIC order.
     */
    public final void setStage(Stage stage) {
        this.stage = stage;
        invalidateSelf();
    }

    /**
     * Writing this field directly skips the invalidateSelf that setStage performs.
     */
    public Stage stage;

    /**
     * Запускает большую анимацию; по её окончании вызывает callback и один раз проигрывает анимацию
     */
    public final void startBigAnimation() {
        this.controller.start(new BigAnimationController.FinishListener() {
            @Override
            public final void call() {
                // Reads the callback when the big animation finishes, so a callback set after
                // start still fires.
                Callback cb = getBigCallback();
                if (cb != null) {
                    cb.call();
                }
                // Cleared so that a later finishBigAnimation does not call it a second time.
                setBigCallback(null);
                playAnimationOnce();
            }
        });
        // The stage changes only after the controller has been started; until it finishes, this
        // drawable stays empty.
        setStage(Stage.BIG_ANIMATION);
    }

    /**
     * Показывает анимацию
     */
    public final void showAnimation() {
        // Leaves the repeat count as it is, unlike playAnimationOnce.
        setStage(Stage.ANIMATION);
    }

    /**
     * Проигрывает анимацию один раз
     */

    public final void playAnimationOnce() {
        // With no animation loaded, only the stage changes, and the drawable then draws nothing.
        if (animationDrawable != null) {
            animationDrawable.setRepeatCount(1);
        }
        setStage(Stage.ANIMATION);
    }

    /**
     * Переключает на статичное изображение и вызывает callback
     */
    public final void finishBigAnimation() {
        if (staticDrawable != null) {
            // Re-syncs the bounds before the image becomes visible.
            staticDrawable.setBounds(getBounds());
        }
        Callback t = this.callback;
        if (t != null) {
            // The callback runs before the switch to STATIC and is cleared afterwards.
            t.call();
        }
        this.callback = null;
        setStage(Stage.STATIC);
    }

    public final Callback getBigCallback() {
        return callback;
    }

    public final void setBigCallback(Callback cb) {
        this.callback = cb;
    }


    @Override
    public int getOpacity() {
        // Reports TRANSPARENT whatever the current child draws.
        return PixelFormat.TRANSPARENT;
    }

    public final Drawable getCurrentDrawable() {
        switch (stage) {
            case BIG_ANIMATION:
            case PREPARE:
                return null;
            case ANIMATION:
                return animationDrawable;
            case STATIC:
                return staticDrawable;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Передаёт view, в которой рисуются большие реакции
     */
    public final void bindAnimationsView(BigReactionAnimationsView v) {
        this.controller.setAnimationsView(v);
    }

    /**
     * Показывает статику и сбрасывает callback
     */
    public final void resetToStatic() {
        // Unlike finishBigAnimation, this drops the pending callback without calling it and leaves
        // the static bounds as they are.
        callback = null;
        setStage(Stage.STATIC);
    }
}
