/*
 * Builds a horizontal post footer entirely in code: a likes block (icon, animated reaction overlay
 * and count text), comment and share counters, an add button, a views counter and a reactions
 * summary made of an image stack and a counter. The constructor creates each child and then
 * attaches it with start or end gravity to the fluid horizontal parent, where only the likes block
 * is marked fluid. Clicks on the reactions summary reach onClick, which forwards to a delegate
 * when one is set and otherwise runs the like action through the action handler. The reaction
 * view's animation end and load failure go to one likes animation controller, which is also
 * cancelled on detach.
 */
package com.vk.newsfeed.impl.views.footer;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.vk.core.extensions.ViewExtKt;
import com.vk.core.view.PhotoStackView;
import com.vk.core.view.TintTextView;
import com.vk.core.widget.FluidHorizontalLayout;
import com.vk.imageloader.view.VKImageView;
import com.vk.reactions.views.AnimatedView;
import com.vk.rlottie.RLottieDrawable;
import com.vk.typography.FontFamily;
import com.vk.typography.FontFamilyKt;

import xsna.ActionHandler;
import xsna.AnimationLoadCallback;
import com.vk.im.R;
import xsna.ImageViews;
import xsna.LikesAnimationController;
import com.vk.core.util.Screen;
import xsna.TextViewColors;
import xsna.TextViewIcons;
import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.DefaultConstructorMarker;

public class ActionsPanelView extends FluidHorizontalLayout implements View.OnClickListener {

    public static final Companion Companion = new Companion(null);
    public final LinearLayout reactionsContainer;
    public final PhotoStackView reactionsPreview;
    public final AppCompatTextView reactionsCounter;
    public final FrameLayout likesLayout;
    public final VKImageView likesImage;
    public final TintTextView likesText;
    public final AnimatedView reactionView;
    public final TintTextView comments;
    public final TintTextView shares;
    public final AppCompatImageView addButton;
    public final TintTextView viewsText;
    /**
     * Built once from the likes image and the reaction view. Both anonymous listeners in the
     * constructor and onDetachedFromWindow reach this same instance.
     */
    public final LikesAnimationController likesAnimationController;
    /**
     * Read from the side padding dimension. It is used as the likes block's start padding, the
     * views counter's start and end padding, and the reactions container's end padding.
     */
    public final int startPadding;
    public final int innerPadding;
    public final int likesSpacing;
    /**
     * Derived as max(startPadding - innerPadding, 0). For example, a 4dp side padding gives 0
     * because 4dp minus 6dp is negative, while a 16dp side padding gives 10dp.
     */
    public final int maxLikesWidth;
    /**
     * When true, onMeasure sets the likes text's visibility from the measured width on every pass.
     */
    public boolean adaptiveLikesText;

    /**
     * Minimum width given to the likes block and to the comment and share counters.
     */
    @Deprecated
    public static final int MIN_LIKES_WIDTH = Screen.dp(36);
    /**
     * Width that a measure pass must exceed, in adaptive mode, for the likes text to be shown.
     */
    @Deprecated
    public static final int MAX_LIKES_TEXT_WIDTH = Screen.dp(360);
    /**
     * performLikeAction does nothing while this is null.
     */
    public ActionHandler actionHandler;
    /**
     * When non-null, this takes over every click routed to onClick, and the repeated-click filter
     * and the like action are both skipped.
     */
    public View.OnClickListener clickListener;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public ActionsPanelView(Context context, AttributeSet attributeSet) {
        // Mask 4 marks only the style argument as defaulted, so the attribute set is kept and the
        // style becomes 0.
        this(context, attributeSet, 0, 4, null);
    }

    public static final LikesAnimationController getLikesAnimationController(ActionsPanelView view) {
        return view.likesAnimationController;
    }

    public final VKImageView getLikesImage() {
        return this.likesImage;
    }

    public final TintTextView getLikesText() {
        return this.likesText;
    }

    public final FrameLayout getLikesLayout() {
        return this.likesLayout;
    }

    public final AnimatedView getReactionView() {
        return this.reactionView;
    }

    public final LinearLayout getReactionsContainerView() {
        return this.reactionsContainer;
    }

    public final AppCompatTextView getReactionsCounterView() {
        return this.reactionsCounter;
    }

    public final PhotoStackView getReactionsPreviewsView() {
        return this.reactionsPreview;
    }

    public final TintTextView getComments() {
        return this.comments;
    }

    public final TintTextView getShares() {
        return this.shares;
    }

    public final AppCompatImageView getAddView() {
        return this.addButton;
    }

    public final TintTextView getViews() {
        return this.viewsText;
    }

    public final void setOnClickListenerDelegate(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    /**
     * Runs the like action without the repeated-click check that onClick applies.
     */
    public final void performLikeAction() {
        ActionHandler handler = this.actionHandler;
        if (handler != null) {
            handler.onAction();
        }
    }

    @Override
    public void onClick(View view) {
        // A delegate replaces the default behaviour entirely: the method returns right after
        // forwarding the click.
        if (this.clickListener != null) {
            View.OnClickListener onClickListener = this.clickListener;
            if (onClickListener != null) {
                onClickListener.onClick(view);
                return;
            }
            return;
        }
        // Clicks that come too close together are dropped before they can trigger the like action
        // twice.
        if (ViewExtKt.isRepeatedClick()) {
            return;
        }
        performLikeAction();
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancels the controller's animation state before the view detaches, so nothing keeps
        // driving views that are off screen.
        this.likesAnimationController.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * Creates all children first and only then attaches them. The order matters because the later
     * addView calls and the animation controller use fields assigned earlier in this constructor.
     */
    public ActionsPanelView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setClipChildren(true);
        linearLayout.setOrientation(0);
        // The reactions summary is horizontal and starts GONE (8), so it takes no space until it
        // is made visible.
        linearLayout.setVisibility(8);
        com.vk.core.extensions.ViewExtKt.setPaddingStart(linearLayout, linearLayout.getResources().getDimensionPixelSize(R.dimen.actions_panel_side_padding));
        com.vk.core.extensions.ViewExtKt.setPaddingEnd(linearLayout, linearLayout.getResources().getDimensionPixelSize(R.dimen.actions_panel_side_padding));
        this.reactionsContainer = linearLayout;
        PhotoStackView photoStackView = new PhotoStackView(context);
        photoStackView.setId(R.id.reactions_previews);
        // The preview stack draws square images, because rounding is turned off on the next line.
        photoStackView.setDimensions(20.0f, 2.0f, 20.0f);
        photoStackView.setRoundedImages(false);
        this.reactionsPreview = photoStackView;
        AppCompatTextView appCompatTextView = new AppCompatTextView(context);
        FontFamily fontFamily = FontFamily.MEDIUM;
        FontFamilyKt.applyFont(appCompatTextView, fontFamily, 14.0f);
        appCompatTextView.setMinHeight(Screen.dp(18));
        TextViewColors.setTextColorAttr(appCompatTextView, R.attr.counter_text_color);
        appCompatTextView.setIncludeFontPadding(false);
        appCompatTextView.setSingleLine();
        appCompatTextView.setEllipsize(TextUtils.TruncateAt.END);
        // Value 2 is IMPORTANT_FOR_ACCESSIBILITY_NO, so screen readers skip the bare reactions
        // count.
        appCompatTextView.setImportantForAccessibility(2);
        this.reactionsCounter = appCompatTextView;
        Resources resources = getResources();
        this.startPadding = resources.getDimensionPixelSize(R.dimen.actions_panel_side_padding);
        int c = Screen.dp(6);
        this.innerPadding = c;
        this.maxLikesWidth = Math.max(this.startPadding - c, 0);
        this.likesSpacing = Screen.dp(12);
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setId(R.id.likes_layout);
        frameLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.item_background));
        frameLayout.setClipToPadding(false);
        frameLayout.setClipChildren(false);
        frameLayout.setClickable(true);
        frameLayout.setFocusable(true);
        frameLayout.setMinimumWidth(MIN_LIKES_WIDTH);
        // Relative padding puts the wide side padding at the start and the smaller inner padding
        // at the end of the likes block.
        frameLayout.setPaddingRelative(this.startPadding, 0, this.innerPadding, 0);
        this.likesLayout = frameLayout;
        VKImageView vKImageView = new VKImageView(context);
        vKImageView.setId(R.id.likes_image);
        vKImageView.setDuplicateParentStateEnabled(true);
        vKImageView.setPlaceholderImage(R.drawable.like_placeholder);
        this.likesImage = vKImageView;
        final VKImageView vKImageView2 = this.likesImage;
        final FrameLayout frameLayout2 = this.likesLayout;
        AppCompatTextView appCompatTextView2 = this.reactionsCounter;
        AnimatedView animatedView = new AnimatedView(context);
        animatedView.setId(R.id.reaction_view);
        // The reaction view is shifted 4dp toward the start and starts hidden. It plays once at
        // 32dp with a 4dp safe zone, and it shares the like placeholder with the static icon.
        animatedView.setTranslationX(-Screen.dpFloat(4.0f));
        com.vk.extensions.ViewExtensions.setVisible(animatedView, false);
        animatedView.setPlayCount(1);
        animatedView.setAnimationSize(Screen.dp(32));
        animatedView.setSafeZoneSize(Screen.dp(4));
        animatedView.setPlaceholderImage(R.drawable.like_placeholder);
        this.reactionView = animatedView;
        TintTextView tintTextView = new TintTextView(context);
        tintTextView.setId(R.id.likes_text);
        tintTextView.setDuplicateParentStateEnabled(true);
        // Gravity 16 centres the likes count vertically inside its full-height slot.
        tintTextView.setGravity(16);
        FontFamilyKt.applyFont(tintTextView, fontFamily, 15.0f);
        tintTextView.setTextColor(ContextCompat.getColorStateList(context, R.color.likes_text_color));
        tintTextView.setSingleLine();
        tintTextView.setEllipsize(TextUtils.TruncateAt.END);
        this.likesText = tintTextView;
        final LinearLayout linearLayout2 = this.reactionsContainer;
        TintTextView tintTextView2 = new TintTextView(context);
        tintTextView2.setId(R.id.comments);
        tintTextView2.setBackground(ContextCompat.getDrawable(context, R.drawable.item_background));
        tintTextView2.setClickable(true);
        tintTextView2.setFocusable(true);
        tintTextView2.setMinimumWidth(MIN_LIKES_WIDTH);
        TintTextView tintTextView3 = this.likesText;
        float f = 15.0f;
        FontFamilyKt.applyFont(tintTextView2, fontFamily, f);
        TextViewColors.setTextColorAttr(tintTextView2, R.attr.counter_text_color);
        com.vk.extensions.ViewExtensions.setVisible(tintTextView2, false);
        // Gravity 17 centres the comment icon and count, and alignment mode 1 makes text alignment
        // follow that gravity. The comment counter also starts hidden.
        tintTextView2.setGravity(17);
        tintTextView2.setTextAlignment(1);
        int i2 = this.innerPadding;
        tintTextView2.setPadding(i2, 0, i2, 0);
        tintTextView2.setCompoundDrawablePadding(Screen.dp(4));
        TextViewIcons.setIcon(tintTextView2, R.drawable.comment_icon);
        tintTextView2.setDynamicDrawableTint(R.attr.action_icon_tint);
        this.comments = tintTextView2;
        final TintTextView tintTextView4 = this.comments;
        TintTextView tintTextView5 = new TintTextView(context);
        tintTextView5.setId(R.id.shares);
        tintTextView5.setBackground(ContextCompat.getDrawable(context, R.drawable.item_background));
        tintTextView5.setClickable(true);
        tintTextView5.setFocusable(true);
        tintTextView5.setMinimumWidth(MIN_LIKES_WIDTH);
        FontFamilyKt.applyFont(tintTextView5, fontFamily, f);
        TextViewColors.setTextColorAttr(tintTextView5, R.attr.counter_text_color);
        tintTextView5.setGravity(17);
        tintTextView5.setTextAlignment(1);
        int i3 = this.innerPadding;
        tintTextView5.setPadding(i3, 0, i3, 0);
        tintTextView5.setCompoundDrawablePadding(Screen.dp(4));
        TextViewIcons.setIcon(tintTextView5, R.drawable.share_icon);
        tintTextView5.setDynamicDrawableTint(R.attr.action_icon_tint);
        this.shares = tintTextView5;
        final TintTextView tintTextView6 = this.shares;
        AppCompatImageView appCompatImageView = new AppCompatImageView(context);
        appCompatImageView.setId(R.id.add_button);
        appCompatImageView.setBackground(ContextCompat.getDrawable(context, R.drawable.item_background));
        ImageViews.setTintedImage(appCompatImageView, R.drawable.add_icon, R.attr.action_icon_tint);
        appCompatImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        com.vk.extensions.ViewExtensions.setVisible(appCompatImageView, false);
        this.addButton = appCompatImageView;
        final AppCompatImageView appCompatImageView2 = this.addButton;
        TintTextView tintTextView7 = new TintTextView(context);
        tintTextView7.setId(R.id.views);
        tintTextView7.setCompoundDrawablePadding(Screen.dp(2));
        com.vk.core.extensions.ViewExtKt.setPaddingStart(tintTextView7, this.startPadding);
        com.vk.core.extensions.ViewExtKt.setPaddingEnd(tintTextView7, this.startPadding);
        // Gravity 8388627 is START | CENTER_VERTICAL. The views counter is focusable but not
        // clickable, unlike the comment and share counters.
        tintTextView7.setGravity(8388627);
        TextViewColors.setTextColorAttr(tintTextView7, R.attr.views_text_color);
        tintTextView7.setTextSize(15.0f);
        tintTextView7.setFocusable(true);
        TextViewIcons.setIcon(tintTextView7, R.drawable.views_icon);
        tintTextView7.setDynamicDrawableTint(R.attr.views_icon_tint);
        this.viewsText = tintTextView7;
        // The controller is given the same image and reaction view that are stacked together
        // inside the likes block below.
        this.likesAnimationController = new LikesAnimationController(vKImageView2, this.reactionView);
        setId(R.id.actions_panel);
        // The panel fills its parent's width (-1) at a fixed height of 48dp, and it does not clip
        // children, so the shifted reaction animation can draw outside its bounds.
        setLayoutParams(new ViewGroup.LayoutParams(-1, Screen.dp(48)));
        setDuplicateParentStateEnabled(false);
        setClipChildren(false);
        // Inside the likes block, the 24dp icon and the 32dp reaction view are both anchored at
        // start and centred vertically, so the animation overlays the icon.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Screen.dp(24), Screen.dp(24));
        layoutParams.gravity = 8388627;
        kotlin.Unit wc10Var = kotlin.Unit.INSTANCE;
        frameLayout2.addView(vKImageView2, layoutParams);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(Screen.dp(32), Screen.dp(32));
        layoutParams2.gravity = 8388627;
        frameLayout2.addView(this.reactionView, layoutParams2);
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(-2, -1);
        layoutParams3.gravity = 8388627;
        frameLayout2.addView(tintTextView3, layoutParams3);
        // The 28dp start margin places the count text after the 24dp icon, leaving a 4dp gap.
        com.vk.core.extensions.ViewExtKt.setMarginStart(tintTextView3, Screen.dp(28));
        // Only the likes block is marked fluid. The comment and share counters are laid out with
        // start gravity (8388611), while the add button, views counter and reactions summary use
        // end gravity (8388613).
        FluidHorizontalLayout.LayoutParams aVar = new FluidHorizontalLayout.LayoutParams(-2, -1);
        aVar.gravity = 8388611;
        aVar.setFluid(true);
        addView(frameLayout2, aVar);
        FluidHorizontalLayout.LayoutParams aVar2 = new FluidHorizontalLayout.LayoutParams(-2, -1);
        aVar2.gravity = 8388611;
        addView(tintTextView4, aVar2);
        FluidHorizontalLayout.LayoutParams aVar3 = new FluidHorizontalLayout.LayoutParams(-2, -1);
        aVar3.gravity = 8388611;
        addView(tintTextView6, aVar3);
        // The add button gets a fixed 56dp width instead of wrapping its centred icon.
        FluidHorizontalLayout.LayoutParams aVar4 = new FluidHorizontalLayout.LayoutParams(Screen.dp(56), -1);
        aVar4.gravity = 8388613;
        addView(appCompatImageView2, aVar4);
        FluidHorizontalLayout.LayoutParams aVar5 = new FluidHorizontalLayout.LayoutParams(-2, -1);
        aVar5.gravity = 8388613;
        addView(tintTextView7, aVar5);
        // The image stack is 20dp tall, matching the 20dp size given to it earlier. The counter
        // wraps its content and sits 6dp after the stack.
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-2, Screen.dp(20));
        layoutParams4.gravity = 8388627;
        linearLayout2.addView(photoStackView, layoutParams4);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(-2, -2);
        layoutParams5.gravity = 8388627;
        layoutParams5.setMarginStart(Screen.dp(6));
        linearLayout2.addView(appCompatTextView2, layoutParams5);
        FluidHorizontalLayout.LayoutParams aVar6 = new FluidHorizontalLayout.LayoutParams(-2, -1);
        aVar6.gravity = 8388613;
        addView(linearLayout2, aVar6);
        // The container's end padding is overwritten with the side padding here, after it was
        // first set from the same dimension, and the container gets a click background.
        com.vk.core.extensions.ViewExtKt.setPaddingEnd(linearLayout2, this.startPadding);
        linearLayout2.setBackgroundResource(R.drawable.item_background);
        // The reactions summary is the only child in this constructor that gets this class as its
        // click listener, so onClick handles taps on it.
        linearLayout2.setOnClickListener(this);
        // Only animation end is forwarded to the controller. Start and repeat keep the interface's
        // default behaviour.
        this.reactionView.setAnimationListener(new RLottieDrawable.AnimationListener() {
            @Override
            public void onAnimationRepeat() {
                RLottieDrawable.AnimationListener.DefaultImpls.onAnimationRepeat(this);
            }

            @Override
            public void onAnimationEnd() {
                ActionsPanelView.getLikesAnimationController(ActionsPanelView.this).onAnimationEnd();
            }

            @Override
            public void onAnimationStart() {
                RLottieDrawable.AnimationListener.DefaultImpls.onAnimationStart(this);
            }
        });
        // If the reaction animation fails to load, the controller is cancelled. A successful load
        // needs no action here.
        this.reactionView.setOnLoadAnimationCallback(new AnimationLoadCallback() {
            @Override
            public void onFailure() {
                ActionsPanelView.getLikesAnimationController(ActionsPanelView.this).cancel();
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * Bit 2 of the mask replaces the attribute set with null and bit 4 replaces the style with 0.
     * For example, mask 6 ignores both passed values.
     */
    public ActionsPanelView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    // In adaptive mode the likes text is shown only on panels wider than the threshold.
    @Override
    public void onMeasure(int i, int i2) {
        // Visibility is set before super.onMeasure, so the same measure pass already sees the
        // likes text as shown or hidden. For example, a 400dp width shows it and a 360dp width
        // hides it, because the comparison is strict.
        if (this.adaptiveLikesText) {
            com.vk.extensions.ViewExtensions.setVisible(this.likesText, View.MeasureSpec.getSize(i) > MAX_LIKES_TEXT_WIDTH);
        }
        super.onMeasure(i, i2);
    }
}
