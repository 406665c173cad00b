/*
 * Builds a link preview card from five children created in code: a rounded image snippet with a
 * bookmark button over its top-right corner, and below it an info block with a title, a link line
 * and an amp icon before the link. onMeasure measures title and link first and gives the snippet
 * the height that remains. When both specs are exact, measureDescription then adds title lines
 * into any height still left. onLayout stacks the snippet, then the title, and anchors the link
 * row to the bottom; the info block is inset by the infoPadding fields, not by the view's own
 * padding. bindPhoto loads the image and sets the ratio that decides the snippet's height.
 */
package com.vk.newsfeed.impl.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.vk.core.util.Screen;
import com.vk.dto.common.ImageSize;
import com.vk.dto.photo.Photo;
import com.vk.imageloader.view.VKImageView;
import com.vk.typography.FontFamily;

import com.vk.core.ui.themes.ThemeColors;
import com.vk.core.util.ContextUtils;
import com.vk.im.R;
import com.vk.imageloader.view.VKImageHierarchy;
import com.vk.imageloader.view.VKImageViewLoadingKt;
import com.vk.typography.FontFamilyKt;
import common.MarginUtils;
import common.ResDimens;
import common.RoundedBorderDrawable;
import common.TextColors;
import kotlin.ranges.RangesKt;
import shared.MeasureSpecs;
import xsna.ContextColors;
import xsna.Dimens;
import xsna.ImageScaling;
import xsna.ViewUtils;

public final class PrimaryLinkView extends ViewGroup {

  public static final Companion Companion = new Companion();

    /**
     * Insets of the info block (title, link, amp) from the card edges and from the snippet; the
     * snippet itself ignores them. All four are set together by setInfoPadding and default to
     * 16dp.
     */
    public int infoPaddingBottom;
    public int infoPaddingLeft;
    public int infoPaddingRight;
    public int infoPaddingTop;
    /**
     * Recomputed in every onMeasure as true when both the width and height specs are EXACTLY; it
     * chooses how the title is measured.
     */
    public boolean useFixedLayout;
    /**
     * Width divided by height of the snippet image; measureSnippet derives the snippet height from
     * it, and bindPhoto replaces it.
     */
    public float aspectRatio;
    public final VKImageView snippet;
    public final ImageView bookmark;
    public final TextView title;
    public final TextView link;
    public final ImageView amp;
    /**
     * Holds the spec from MeasureSpecs.unspecified() and is passed as the title's height measure
     * spec in fixed layout.
     */
    public final int titleMaxLinesCount;

    /**
     * Scratch rect that Layout.getLineBounds fills in measureTitleAndLink and measureDescription;
     * only its height, one text line's height, is read.
     */
    public final Rect tmpRect;

    public PrimaryLinkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrimaryLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Snippet
        snippet = new VKImageView(context);
        snippet.setLayoutParams(generateDefaultLayoutParams());
        snippet.setActualScaleType(ImageScaling.Type.CENTER_CROP);
        VKImageHierarchy hierarchy = VKImageViewLoadingKt.getHierarchy(snippet);
        if (hierarchy != null) {
            // The snippet's 12dp corners and 0.33dp border match the card background below.
            // Scaling down inside the border keeps the image from covering it.
            RoundingParams rounding = RoundingParams.fromCornersRadius(Dimens.dpF(12.0f));
            rounding.setBorderColor(ThemeColors.color(R.attr.link_border));
            rounding.setBorderWidth(Dimens.dpF(0.33f));
            rounding.setScaleDownInsideBorders(true);
            hierarchy.setRoundingParams(rounding);
        }
        snippet.setPlaceholderColor(ThemeColors.color(R.attr.snippet_placeholder));

        // Bookmark
        bookmark = new ImageView(context);
        bookmark.setLayoutParams(generateDefaultLayoutParams());
        bookmark.setBackground(ContextColors.getDrawable(context, R.drawable.bookmark_background));
        bookmark.setImageResource(R.drawable.bookmark_icon);
        ViewUtils.setSize(bookmark, Dimens.dp(48), Dimens.dp(48));
        bookmark.setScaleType(ImageView.ScaleType.CENTER);
        bookmark.setContentDescription(context.getString(R.string.bookmark_content_description));

        // Title
        title = new TextView(context);
        title.setLayoutParams(generateDefaultLayoutParams());
        // This 4dp bottom margin belongs to the title's vertical space in both measuring modes, so
        // it is reserved along with the title.
        ViewUtils.setMargins(title, 0, 0, 0, Dimens.dp(4));
        title.setEllipsize(TextUtils.TruncateAt.END);
        FontFamilyKt.applyFont(title, FontFamily.BOLD, 16f);
        TextColors.setTextColorAttr(title, R.attr.title_text);
        title.setIncludeFontPadding(false);

        // Link
        link = new TextView(context);
        link.setLayoutParams(generateDefaultLayoutParams());
        TextColors.setTextColorAttr(link, R.attr.link_text);
        FontFamilyKt.applyFont(link, FontFamily.REGULAR, 14f);
        link.setLetterSpacing(-0.04f);
        // Keeps the link to one line, so its measured height is one line; amp is then capped to
        // that height.
        link.setSingleLine();
        link.setEllipsize(TextUtils.TruncateAt.END);
        link.setIncludeFontPadding(false);

        // Amp
        amp = new ImageView(context);
        amp.setLayoutParams(generateDefaultLayoutParams());
        ViewUtils.setMargins(amp, 0, 0, Dimens.dp(4), 0);
        ViewUtils.setSize(amp, Dimens.dp(12), Dimens.dp(12));
        amp.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        amp.setImageTintList(ColorStateList.valueOf(ContextUtils.resolveColor(context, R.attr.amp_tint)));
        amp.setImageResource(R.drawable.amp_icon);

        setId(R.id.primary_link);

        setInfoContentPadding(Dimens.dp(16));

        setBackground(
                new RoundedBorderDrawable(context,
                        ThemeColors.color(R.attr.link_background),
                        ResDimens.dp(getResources(), 0.33f),
                        ThemeColors.color(R.attr.link_border),
                        ResDimens.dp(getResources(), 12.0f)
                )
        );
        // Children are drawn in the order they are added, so the bookmark is drawn over the
        // snippet it overlaps.
        addView(snippet);
        addView(bookmark);
        addView(title);
        addView(link);
        addView(amp);
        // The card's drawable state includes its children's states, so the background can follow,
        // for example, a pressed child.
        setAddStatesFromChildren(true);

        // Default ratio used until a photo is bound; bindPhoto also falls back to it when there is
        // no image.
        aspectRatio = 2.2375f;

        titleMaxLinesCount = MeasureSpecs.INSTANCE.unspecified();

        tmpRect = new Rect();
    }

    private void setInfoContentPadding(int p) {
        setInfoPadding(p, p, p, p);
    }

    /**
     * Picks the photo's image for the display width and loads its URL, passing null when there is
     * no photo or no image. It takes the ratio from the image size, so 1600x800 gives 2.0. No
     * requestLayout is made, so the new ratio only takes effect at the next measure pass.
     */
    public final void bindPhoto(Photo photo) {
        ImageSize imageSize = photo != null ? photo.getImage(Screen.displayWidth()) : null;
        VKImageViewLoadingKt.load(snippet, imageSize != null ? imageSize.getUrl() : null);
        aspectRatio = imageSize != null ? (float) imageSize.getWidth() / (float) imageSize.getHeight() : 2.2375f;
    }

    /**
     * Vertical room a child takes: its measured height plus top and bottom margins plus its own
     * top and bottom padding, or 0 when GONE. The measure helpers add these values up.
     */
    public final int getVerticalSpace(View view) {
        return (view.getVisibility() == View.GONE) ? 0 :
                view.getMeasuredHeight() +
                        ((view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) ? ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin : 0) +
                        ((view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) ? ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin : 0) +
                        view.getPaddingTop() +
                        view.getPaddingBottom();
    }

    /**
     * Horizontal counterpart using start and end margins and padding. measureTitleAndLink uses it
     * to check whether link and amp fit side by side, and onLayout uses it to shift the link past
     * amp.
     */
    public final int getHorizontalSpace(View view) {
        return (view.getVisibility() == View.GONE) ? 0 :
                view.getMeasuredWidth() +
                        ((view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) ? MarginUtils.getMarginStart((ViewGroup.MarginLayoutParams) view.getLayoutParams()) : 0) +
                        ((view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) ? MarginUtils.getMarginEnd((ViewGroup.MarginLayoutParams) view.getLayoutParams()) : 0) +
                        view.getPaddingStart() +
                        view.getPaddingEnd();
    }

    /**
     * Accepts only margin params, which the cast in measureChildWithMargins depends on; the three
     * generate methods below all return MarginLayoutParams.
     */
    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof ViewGroup.MarginLayoutParams;
    }

    public final int getMeasuredHeightOrZero(View view) {
        return view.getVisibility() != View.GONE ? view.getMeasuredHeight() : 0;
    }

    public final int getBottomMargin(View view) {
        return (view.getVisibility() == View.GONE) ? 0 :
                (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) ? ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin : 0;
    }

    public final int getEndMargin(View view) {
        return (view.getVisibility() == View.GONE) ? 0 :
                (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) ?
                        MarginUtils.getMarginEnd((ViewGroup.MarginLayoutParams) view.getLayoutParams()) : 0;
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new ViewGroup.MarginLayoutParams(lp);
    }

    public final ImageView getAmp() {
        return amp;
    }

    public final ImageView getBookmark() {
        return bookmark;
    }

    public final TextView getLink() {
        return link;
    }

    public final VKImageView getSnippet() {
        return snippet;
    }

    public final TextView getTitle() {
        return title;
    }

    public final int getStartMargin(View view) {
        return (view.getVisibility() == View.GONE) ? 0 :
                (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) ? MarginUtils.getMarginStart((ViewGroup.MarginLayoutParams) view.getLayoutParams()) : 0;
    }

    public final int getTopMargin(View view) {
        return (view.getVisibility() == View.GONE) ? 0 :
                (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) ? ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin : 0;
    }

    public final int getMeasuredWidthOrZero(View view) {
        return view.getVisibility() != View.GONE ? view.getMeasuredWidth() : 0;
    }

    /**
     * A GONE child is not measured again and keeps its old measured size; the OrZero helpers and
     * the space helpers return 0 for it instead.
     */
    public final void measureChildIfVisible(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        if (child.getVisibility() != View.GONE) {
            measureChildWithMargins(child, parentWidthMeasureSpec, 0, parentHeightMeasureSpec, 0);
        }
    }

    /**
     * Returns the height reserved for the link row and the title, plus the vertical info padding.
     * In fixed layout only the title's first line is counted here, and measureDescription may add
     * more lines later.
     */
    public final int measureTitleAndLink(int widthMeasureSpec, int heightMeasureSpec) {
        int usedVerticalSpace = 0;
        int horizontalInfoPadding = infoPaddingLeft + infoPaddingRight;
        int verticalInfoPadding = infoPaddingTop + infoPaddingBottom;

        // Both sizes are resolved with the matching info padding sum passed in, so that amount is
        // held back from the children's room.
        int availableWidth = MeasureSpecs.resolveAvailableSize(widthMeasureSpec, 0, Integer.MAX_VALUE, horizontalInfoPadding);
        int availableHeight = MeasureSpecs.resolveAvailableSize(heightMeasureSpec, 0, Integer.MAX_VALUE, verticalInfoPadding);

        MeasureSpecs spec = MeasureSpecs.INSTANCE;

        // Link max width is whole available width
        measureChildIfVisible(link, spec.atMost(availableWidth), spec.atMost(availableHeight));
        // Amp is limited to the link's measured height, so the link has to be measured before it.
        measureChildIfVisible(amp, spec.atMost(availableWidth), spec.atMost(getMeasuredHeightOrZero(link)));

        // Link and amp share one row, so the row is counted once, by the taller of the two.
        usedVerticalSpace += Integer.max(getVerticalSpace(amp), getVerticalSpace(link));

        // If link and amp don't fit together,
        // link is measured again without amp's horizontal space
        if (getHorizontalSpace(amp) + getHorizontalSpace(link) > availableWidth) {
            // subtract amp space
            measureChildIfVisible(link,
                    spec.atMost(availableWidth - getHorizontalSpace(amp)),
                    spec.atMost(availableHeight)
            );
        }

        // Fixed layout: the title is measured without a line limit so that its Layout holds every
        // line for measureDescription, while only the height of the first line is reserved here.
        if (useFixedLayout) {
            title.setMaxLines(Integer.MAX_VALUE); // Disable ellipsize

            // Measure title with whole available width...
            measureChildIfVisible(title, spec.atMost(availableWidth), titleMaxLinesCount);
            Layout titleLayout = title.getLayout();
            if (titleLayout != null) {
                // The first line's bounds go into tmpRect; its height, together with the title's
                // padding and margins, is what gets reserved.
                titleLayout.getLineBounds(0, tmpRect);
            }

            // ...and count only its first line's height
            if (title.getVisibility() != GONE) {
                usedVerticalSpace += title.getPaddingTop() + tmpRect.height() + title.getPaddingBottom() +
                        ((title.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) ?
                                ((ViewGroup.MarginLayoutParams) title.getLayoutParams()).topMargin : 0) +
                        ((title.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) ?
                                ((ViewGroup.MarginLayoutParams) title.getLayoutParams()).bottomMargin : 0);
            }
        } else {
            // Flexible layout: at most two ellipsized lines in the height left after the link row.
            // For example, 200 px available and a 24 px link row leave 176 px for the title.
            title.setMaxLines(2);

            // In this mode we need to track down already taken space
            // to measure title so it won't intersect with other views
            measureChildIfVisible(title, spec.atMost(availableWidth), spec.atMost(availableHeight - usedVerticalSpace));
            usedVerticalSpace += getVerticalSpace(title);
        }

        // The top and bottom info padding is added once for the whole info block.
        return usedVerticalSpace + verticalInfoPadding;
    }

    @Override
    public void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // Unlike ViewGroup's version, this view's own padding is not subtracted, only the child's
        // margins and the used amounts. Any inset therefore has to come through the specs the
        // callers pass in.
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        final int childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(parentWidthMeasureSpec, lp.leftMargin + lp.rightMargin + widthUsed, lp.width);
        final int childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(parentHeightMeasureSpec, lp.topMargin + lp.bottomMargin + heightUsed, lp.height);

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    /**
     * Fixed layout only: lets the title show extra lines in the height not taken by the snippet,
     * the link row and the first title line, that is, take plus the info padding. It relies on the
     * title Layout built in measureTitleAndLink. Returns only the height of the added lines, or 0
     * when the title is GONE.
     */
    public final int measureDescription(int widthMeasureSpec, int heightMeasureSpec, int take) {
        if (title.getVisibility() == GONE) {
            return 0;
        }

        int usedVerticalSpace = 0;
        int horizontalInfoPadding = infoPaddingLeft + infoPaddingRight;
        int verticalInfoPadding = infoPaddingTop + infoPaddingBottom;

        int availableWidth = MeasureSpecs.resolveAvailableSize(widthMeasureSpec, 0, Integer.MAX_VALUE, horizontalInfoPadding);
        int availableHeight = MeasureSpecs.resolveAvailableSize(heightMeasureSpec, 0, Integer.MAX_VALUE, take + verticalInfoPadding);

        MeasureSpecs spec = MeasureSpecs.INSTANCE;

        // Title's max available width is whole available width
        int titleWidthSpec = spec.atMost(availableWidth);
        spec.atMost(availableHeight);

        Layout titleLayout = title.getLayout();
        int currentTitleLines = titleLayout != null ? titleLayout.getLineCount() : 0;
        // The first line is already reserved, so the count starts at one and the loop starts at
        // line index 1.
        int visibleTitleLines = 1;

        // The first line is always shown; each next line is added
        // while its height fits into the remaining height
        if (currentTitleLines >= 2) {
            for (int i = 1, n = titleLayout != null ? titleLayout.getLineCount() : 2; i < n; i++) {
                Layout layout = title.getLayout();
                if (layout != null) {
                    layout.getLineBounds(i, tmpRect);
                }

                if (usedVerticalSpace + tmpRect.height() > availableHeight) {
                    break;
                }

                usedVerticalSpace += tmpRect.height();
                visibleTitleLines++;
            }
        }

        // setLines fixes the title at exactly this many lines before it is measured again, so its
        // height matches what was counted.
        title.setLines(visibleTitleLines);
        measureChildIfVisible(title, titleWidthSpec, titleMaxLinesCount);

        return usedVerticalSpace;
    }

    /**
     * Measures the snippet at the full card width, without the info padding, and bounds the
     * bookmark by it. Returns the larger of the two vertical spaces, or 0 when the snippet is
     * GONE.
     */
    public final int measureSnippet(int widthMeasureSpec, int heightMeasureSpec, int take) {
        if (snippet.getVisibility() == GONE) {
            return 0;
        }

        int availableWidth = MeasureSpecs.resolveAvailableSize(widthMeasureSpec, 0, Integer.MAX_VALUE, 0);
        int availableHeight = MeasureSpecs.resolveAvailableSize(heightMeasureSpec, 0, Integer.MAX_VALUE, take);

        // Snippet height follows the aspect ratio, limited by the available height
        float snippetHeight = RangesKt.coerceAtMost(availableWidth / aspectRatio, availableHeight);

        MeasureSpecs spec = MeasureSpecs.INSTANCE;
        int iconSpec = spec.atMost(availableWidth);

        // Exact size: 1000 px wide at ratio 2.0 gives 500 px, but with only 300 px left after take
        // it becomes 300; the float is truncated to int.
        snippet.measure(spec.exactly(availableWidth), spec.exactly((int) snippetHeight));
        // The bookmark can be no taller than the snippet it sits on.
        measureChildIfVisible(bookmark, iconSpec, spec.atMost((int) snippetHeight));

        return Integer.max(getVerticalSpace(snippet), getVerticalSpace(bookmark));
    }

    /**
     * Uses only measured sizes and margins in this view's own coordinates; l and t are not added
     * to the positions. Start margins are applied as left offsets and end margins from the right
     * edge.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Snippet is always on top
        int currentTop = 0;

        {
            int rawLeft = getStartMargin(snippet);
            int rawTop = currentTop + getTopMargin(snippet);
            int rawRight = rawLeft + getMeasuredWidthOrZero(snippet);
            int rawBottom = rawTop + getMeasuredHeightOrZero(snippet);

            snippet.layout(rawLeft, rawTop, rawRight, rawBottom);
        }

        // Bookmark snaps to the right top corner
        {
            // The right edge is the card width minus the end margin, so the bookmark sits against
            // the right side whatever its width.
            int rawRight = r - l - getEndMargin(bookmark);
            int rawTop = currentTop + getTopMargin(bookmark);
            int rawLeft = rawRight - getMeasuredWidthOrZero(bookmark);
            int rawBottom = rawTop + getMeasuredHeightOrZero(bookmark);

            bookmark.layout(rawLeft, rawTop, rawRight, rawBottom);
        }

        // Info block starts below the snippet
        currentTop += getTopMargin(snippet);
        // The title goes below the snippet's full outer height; a GONE snippet adds 0, and the
        // title then starts at the top plus the info padding.
        currentTop += getMeasuredHeightOrZero(snippet);
        currentTop += getBottomMargin(snippet);

        // Current height of the card, used to anchor the link row to the bottom edge.
        int height = getBottom() - getTop();

        {
            int rawLeft = infoPaddingLeft + getStartMargin(title);
            int rawTop = currentTop + infoPaddingTop + getTopMargin(title);
            int rawRight = rawLeft + getMeasuredWidthOrZero(title);
            int rawBottom = rawTop + getMeasuredHeightOrZero(title);

            title.layout(rawLeft, rawTop, rawRight, rawBottom);
        }

        // Link is laid out at the bottom, after amp
        {
            // Link boundaries are calculated from bottom to top
            int currentBottom = height - infoPaddingBottom;

            // The link starts after amp's full horizontal space (width, margins and padding), or
            // right at the info padding when amp is GONE.
            int rawLeft = infoPaddingLeft + getHorizontalSpace(amp) + getStartMargin(link);
            int rawBottom = currentBottom -
                    ((link.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) ?
                            ((ViewGroup.MarginLayoutParams) link.getLayoutParams()).bottomMargin : 0);

            int rawTop = rawBottom - getMeasuredHeightOrZero(link);
            int rawRight = rawLeft + getMeasuredWidthOrZero(link);

            link.layout(rawLeft, rawTop, rawRight, rawBottom);
        }

        // Amp is placed before link,
        // vertically centered to it
        {
            int currentBottom = height - infoPaddingBottom;

            int rawBottom = currentBottom -
                    ((link.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) ?
                            ((ViewGroup.MarginLayoutParams) link.getLayoutParams()).bottomMargin : 0);

            // Raises amp by half the height difference to center it on the link. A 20 px link and
            // a 12 px amp raise it by 4, so amp spans from 16 to 4 px above the link's bottom.
            rawBottom -= (getMeasuredHeightOrZero(link) - getMeasuredHeightOrZero(amp)) / 2;

            int rawLeft = infoPaddingLeft + getStartMargin(amp);
            int rawTop = rawBottom - getMeasuredHeightOrZero(amp);
            int rawRight = rawLeft + getMeasuredWidthOrZero(amp);

            amp.layout(rawLeft, rawTop, rawRight, rawBottom);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // When the parent fixes both dimensions the card cannot grow, so the title fits its line
        // count to the height left over instead.
        useFixedLayout = heightMode == MeasureSpec.EXACTLY && widthMode == MeasureSpec.EXACTLY;

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // An unspecified height is replaced by at most the width, so the snippet and title
        // measurements get a finite bound.
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpecs.INSTANCE.atMost(widthSize);
        }

        int usedVerticalSpace = 0;

        // Title and link are measured first,
        // the snippet takes the height left after them
        usedVerticalSpace = measureTitleAndLink(widthMeasureSpec, heightMeasureSpec) + usedVerticalSpace;
        // take carries the info block height, so the snippet's height is capped by whatever
        // remains.
        usedVerticalSpace = measureSnippet(widthMeasureSpec, heightMeasureSpec, usedVerticalSpace) + usedVerticalSpace;

        if (useFixedLayout) {
            // Extra title lines only fill the height left after the snippet, so the snippet takes
            // priority over every title line after the first.
            usedVerticalSpace = measureDescription(widthMeasureSpec, heightMeasureSpec, usedVerticalSpace) + usedVerticalSpace;
        }

        // The height is the sum of the measured parts, not the spec size, so even in fixed layout
        // it can differ from the exact height given.
        setMeasuredDimension(widthSize, usedVerticalSpace);
    }

    /**
     * Changes only the info block insets and requests a new measure and layout.
     */
    public final void setInfoPadding(int left, int top, int right, int bottom) {
        infoPaddingLeft = left;
        infoPaddingTop = top;
        infoPaddingRight = right;
        infoPaddingBottom = bottom;
        requestLayout();
    }

  public static final class Companion {
    private Companion() {
    }
  }
}
