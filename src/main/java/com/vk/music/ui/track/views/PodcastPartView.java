/*
 * Lays out a podcast track row as a custom view group: a title of up to two lines, an optional
 * one-line description, and a bottom row holding author, action link, separator and duration. The
 * constructor creates and styles every child, and setTrack and setDuration fill them from a
 * MusicTrack and its timings. onMeasure stacks the three blocks vertically, with the width taken
 * from the widest block and the height from their sum, and onLayout places them top to bottom in
 * that same order. setActionViewVisibility swaps the author and the action link inside the bottom
 * row, and onLayout widens the action link's touch area once it is laid out.
 */
package com.vk.music.ui.track.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.vk.core.ui.themes.ThemeUtils;
import com.vk.core.util.Screen;
import com.vk.core.view.links.LinkedTextView;
import com.vk.core.widget.FluidHorizontalLayout;
import com.vk.dto.music.MusicTrack;
import com.vk.dto.podcast.Episode;
import com.vk.emoji.EmojiManager;
import com.vk.extensions.ViewExtensions;
import com.vk.im.R;
import com.vk.typography.FontFamily;
import com.vk.typography.TypographyUtils;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

import xsna.CenteredImageSpan;
import xsna.ContextColors;
import xsna.ContextDrawables;
import xsna.DisplayUtils;
import xsna.DurationFormatter;
import xsna.DurationUtils;
import xsna.ExpandedTouchDelegate;
import xsna.TextViewColors;
import xsna.TextViewDrawables;
import com.vk.core.drawable.TintedDrawable;

public final class PodcastPartView extends ViewGroup {
   /**
    * Static holder with no state or members of its own beyond its constructors.
    */
   public static final Companion companion = new Companion(null);
   public final TextView durationView;
   public final ViewGroup contentLayout;
   public final TextView authorView;
   public final TextView separatorView;
   public final TextView actionView;
   public final TextView titleView;
   public final TextView descriptionView;
   /**
    * Created lazily on the first layout pass that finds the action view visible, then only moved
    * with updateBounds on later passes.
    */
   public ExpandedTouchDelegate touchDelegate;
   /**
    * Scratch rectangle reused on every layout pass to compute the action view's enlarged touch
    * bounds, so layout allocates no new Rect.
    */
   public final Rect hitRect;
   /**
    * Reused across setTrack calls; it is cleared before each episode title is built, so spans and
    * text from a previous track never leak into the next.
    */
   public final SpannableStringBuilder titleBuilder;

   public PodcastPartView(Context context, AttributeSet attrs) {
      // Passes mask 4, so the bridge constructor below replaces defStyleAttr with 0.
      this(context, attrs, 0, 4, null);
   }

   public PodcastPartView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.hitRect = new Rect();
      this.titleBuilder = new SpannableStringBuilder();
      this.titleView = new AppCompatTextView(context);
      // -2 is WRAP_CONTENT; the 4dp bottom margin is the gap between title and description, and
      // onLayout and onMeasure both honour it.
      MarginLayoutParams titleParams = new MarginLayoutParams(-2, -2);
      titleParams.bottomMargin = Screen.dp(4.0F);
      // Styling runs before addView, so the child is already configured when it joins the
      // hierarchy.
      this.setupTitleView();
      this.addView(this.titleView, titleParams);
      this.descriptionView = new AppCompatTextView(context);
      MarginLayoutParams descriptionParams = new MarginLayoutParams(-2, -2);
      descriptionParams.bottomMargin = Screen.dp(3.0F);
      this.setupDescriptionView();
      this.addView(this.descriptionView, descriptionParams);
      this.actionView = new LinkedTextView(context);
      this.setupActionView();
      this.authorView = new AppCompatTextView(context);
      this.setupAuthorView();
      this.separatorView = new AppCompatTextView(context);
      this.setupSeparatorView();
      this.durationView = new AppCompatTextView(context);
      this.setupDurationView();
      this.contentLayout = new FluidHorizontalLayout(context);
      // The author starts as the fluid child of the row at MATCH_PARENT width;
      // setActionViewVisibility later moves the fluid flag between author and action.
      FluidHorizontalLayout.LayoutParams authorParams = new FluidHorizontalLayout.LayoutParams(-1, -2);
      authorParams.setFluid(true);
      this.contentLayout.addView(this.authorView, authorParams);
      // Children are added in the order author, action, separator, duration, which is their
      // left-to-right order in the row.
      this.contentLayout.addView(this.actionView);
      this.contentLayout.addView(this.separatorView);
      this.contentLayout.addView(this.durationView);
      MarginLayoutParams contentParams = new MarginLayoutParams(-1, -2);
      contentParams.topMargin = Screen.dp(1.0F);
      Unit unit = Unit.INSTANCE;
      this.addView(this.contentLayout, contentParams);
      // In the layout editor the view is filled with sample strings so a preview has something to
      // show.
      if (this.isInEditMode()) {
         this.fillPreviewData();
      }

   }

   public PodcastPartView(Context context, AttributeSet attrs, int defStyleAttr, int defaultsMask, DefaultConstructorMarker marker) {
      // Each set bit in defaultsMask discards the matching argument: bit 2 replaces attrs with
      // null, bit 4 replaces defStyleAttr with 0.
      this(context, (defaultsMask & 2) != 0 ? null : attrs, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
   }

   @SuppressLint({"SetTextI18n"})
   public final void fillPreviewData() {
      this.titleView.setText("Podcast Title");
      this.descriptionView.setText("Description");
      this.authorView.setText("Author");
      this.durationView.setText("5:45");
   }

   // Space available for children, minus padding, derived from the parent's measure spec.
   @SuppressLint("SwitchIntDef")
   public final int measureSizeForChild(int measureSpec, int minSize, int maxSize, int padding) {
      // Integer.MIN_VALUE is MeasureSpec.AT_MOST and 1073741824 is MeasureSpec.EXACTLY. Any other
      // mode (UNSPECIFIED) yields maxSize minus padding, and otherwise the spec size is clamped
      // into minSize..maxSize before the padding is taken off, never going below 0. Example:
      // AT_MOST 320 with min 0 and padding 32 gives 288.
      int size = MeasureSpec.getSize(measureSpec);
      int mode = MeasureSpec.getMode(measureSpec);
      if (mode != Integer.MIN_VALUE && mode != 1073741824) {
         return Math.max(0, maxSize - padding);
      }
      if (size < minSize) {
         return Math.max(0, minSize - padding);
      }
      if (size > maxSize) {
         return Math.max(0, maxSize - padding);
      }
      return Math.max(0, size - padding);
   }

   // Final size of this view for the given measure spec and desired content size.
   public final int resolveMeasuredSize(int measureSpec, int minSize, int maxSize, int desiredSize) {
      // EXACTLY returns the spec size as is. UNSPECIFIED (0) clamps desiredSize into
      // minSize..maxSize. AT_MOST returns the clamped desired size only when the spec size covers
      // both minSize and desiredSize, and otherwise falls through to the spec size. Example:
      // AT_MOST 300 with desired 120 gives 120, while desired 400 gives 300.
      int mode = MeasureSpec.getMode(measureSpec);
      int size = MeasureSpec.getSize(measureSpec);
      if (mode != Integer.MIN_VALUE) {
         if (mode == 0) {
            if (desiredSize < minSize) {
               return minSize;
            }
            if (desiredSize > maxSize) {
               return maxSize;
            }
            return desiredSize;
         }
         if (mode != 1073741824) {
            throw new IllegalArgumentException("Unknown specMode: " + mode);
         }
      } else if (size >= minSize && size >= desiredSize) {
         return Math.max(minSize, Math.min(desiredSize, maxSize));
      }

      return size;
   }

   /**
    * A track counts here only when it has an episode and that episode is highlighted; a plain
    * episode with no highlight returns false.
    */
   public final boolean hasEpisode(MusicTrack track) {
      Episode episode = track.episode;
      return episode != null && episode.isHighlighted();
   }

   public final int makeUnspecifiedSpec(int size) {
      // Builds an AT_MOST spec, despite the name, clamped to 0..1073741823, the largest size a
      // MeasureSpec can hold, so negative or huge inputs stay encodable.
      return MeasureSpec.makeMeasureSpec(Math.max(0, Math.min(size, 1073741823)), Integer.MIN_VALUE);
   }

   public final void setDuration(long duration, long progress, boolean withHours) {
      CharSequence durationText;
      // With progress, the formatter's output is lowercased in the default locale. Without
      // progress, duration is divided by 1000 and formatted as seconds, so 345000 becomes 345
      // seconds.
      if (progress > 0L) {
         durationText = DurationFormatter.formatProgressDefault(DurationFormatter.INSTANCE, this.getContext(), duration, progress, 0, 8, null).toString().toLowerCase(Locale.getDefault());
      } else {
         durationText = DurationUtils.formatSeconds(duration / 1000L);
      }

      this.durationView.setText(durationText);
      // The spoken description is always built from the full duration, not the progress; with
      // progress it is wrapped in the progress description string.
      CharSequence durationDescription = DurationUtils.describe(this.getContext(), duration, withHours);
      CharSequence contentDescription;
      if (progress > 0L) {
         contentDescription = this.getContext().getString(R.string.music_podcast_duration_progress_description, durationDescription);
      } else {
         contentDescription = durationDescription;
      }

      this.durationView.setContentDescription(contentDescription);
   }

   public final void setupActionView() {
      this.actionView.setId(R.id.podcast_part_action);
      this.actionView.setSingleLine();
      this.actionView.setTextSize(13.0F);
      // Colour attributes are resolved from the theme only outside the layout editor, and the same
      // guard repeats in every setup method below.
      if (!this.isInEditMode()) {
         TextViewColors.setTextColorAttr(this.actionView, R.attr.accent);
      }

      this.setActionViewText(R.string.music_podcast_part_action);
      this.actionView.setIncludeFontPadding(false);
      TypographyUtils.applyFontFamilyDefault(this.actionView, FontFamily.MEDIUM, null, null, 6, null);
      this.actionView.setMinHeight(Screen.dp(16.0F));
      this.actionView.setEllipsize(TextUtils.TruncateAt.END);
      // The action link starts hidden and is shown only through setActionViewVisibility.
      ViewExtensions.setVisible(this.actionView, false);
   }

   public final void setupDescriptionView() {
      this.descriptionView.setSingleLine();
      this.descriptionView.setTextSize(13.0F);
      if (!this.isInEditMode()) {
         TextViewColors.setTextColorAttr(this.descriptionView, R.attr.text_secondary);
      }

      this.descriptionView.setIncludeFontPadding(false);
      this.descriptionView.setEllipsize(TextUtils.TruncateAt.END);
      this.descriptionView.setMinHeight(Screen.dp(16.0F));
   }

   public final void setupDurationView() {
      this.durationView.setSingleLine();
      this.durationView.setTextSize(13.0F);
      if (!this.isInEditMode()) {
         TextViewColors.setTextColorAttr(this.durationView, R.attr.text_secondary);
      }

      this.durationView.setIncludeFontPadding(false);
      this.durationView.setMinHeight(Screen.dp(16.0F));
      this.durationView.setCompoundDrawablePadding(Screen.dp(3.0F));
   }

   public final void setupSeparatorView() {
      this.separatorView.setSingleLine();
      this.separatorView.setTextSize(13.0F);
      if (!this.isInEditMode()) {
         TextViewColors.setTextColorAttr(this.separatorView, R.attr.text_secondary);
      }

      this.separatorView.setIncludeFontPadding(false);
      this.separatorView.setMinHeight(Screen.dp(16.0F));
      // A middle dot padded by spaces, placed between the author or action text and the duration
      // in the row.
      this.separatorView.setText(" \u00b7 ");
   }

   public final void setupAuthorView() {
      this.authorView.setSingleLine();
      this.authorView.setTextSize(13.0F);
      if (!this.isInEditMode()) {
         TextViewColors.setTextColorAttr(this.authorView, R.attr.text_secondary);
      }

      this.authorView.setIncludeFontPadding(false);
      this.authorView.setMinHeight(Screen.dp(16.0F));
      this.authorView.setEllipsize(TextUtils.TruncateAt.END);
   }

   public final void setupTitleView() {
      this.titleView.setMaxLines(2);
      this.titleView.setTextSize(16.0F);
      if (!this.isInEditMode()) {
         TextViewColors.setTextColorAttr(this.titleView, R.attr.im_text_primary);
      }

      // Adds 1dp of extra spacing between the two title lines while keeping the line-height
      // multiplier at 1.
      this.titleView.setLineSpacing(Screen.dpFloat(1.0F), 1.0F);
      this.titleView.setIncludeFontPadding(false);
      this.titleView.setEllipsize(TextUtils.TruncateAt.END);
   }

   @Override
   public void onLayout(boolean changed, int left, int top, int right, int bottom) {
      // Children are stacked vertically, each left-aligned at left padding plus its own left
      // margin. currentTop advances past each child's bottom plus its bottom margin, so a hidden
      // block takes up no space.
      int paddingLeft = this.getPaddingLeft();
      int currentTop = this.getPaddingTop();
      if (ViewExtensions.isVisible(this.titleView)) {
         MarginLayoutParams titleParams = (MarginLayoutParams)this.titleView.getLayoutParams();
         int childLeft = titleParams.leftMargin + paddingLeft;
         int childTop = currentTop + titleParams.topMargin;
         TextView title = this.titleView;
         title.layout(childLeft, childTop, title.getMeasuredWidth() + childLeft, this.titleView.getMeasuredHeight() + childTop);
         currentTop = this.titleView.getBottom() + titleParams.bottomMargin;
      }

      if (ViewExtensions.isVisible(this.descriptionView)) {
         MarginLayoutParams descriptionParams = (MarginLayoutParams)this.descriptionView.getLayoutParams();
         int childLeft = descriptionParams.leftMargin + paddingLeft;
         int childTop = currentTop + descriptionParams.topMargin;
         TextView description = this.descriptionView;
         description.layout(childLeft, childTop, description.getMeasuredWidth() + childLeft, this.descriptionView.getMeasuredHeight() + childTop);
         currentTop = this.descriptionView.getBottom() + descriptionParams.bottomMargin;
      }

      if (ViewExtensions.isVisible(this.contentLayout)) {
         MarginLayoutParams contentParams = (MarginLayoutParams)this.contentLayout.getLayoutParams();
         int childLeft = paddingLeft + contentParams.leftMargin;
         int childTop = currentTop + contentParams.topMargin;
         ViewGroup content = this.contentLayout;
         content.layout(childLeft, childTop, content.getMeasuredWidth() + childLeft, this.contentLayout.getMeasuredHeight() + childTop);
         if (ViewExtensions.isVisible(this.actionView)) {
            // Enlarge the touch area of the action view.
            this.actionView.getHitRect(this.hitRect);
            int extra = Screen.dp(10.0F);
            // A negative inset grows the rectangle by 10dp on each side, for example a 60x16 hit
            // area becomes 80x36.
            this.hitRect.inset(-extra, -extra);
            ExpandedTouchDelegate delegate = this.touchDelegate;
            if (delegate == null) {
               this.setTouchDelegate(this.touchDelegate = new ExpandedTouchDelegate(this.hitRect, this.actionView, null, 4, null));
            } else if (delegate != null) {
               delegate.updateBounds(this.hitRect);
            }
         }
      }

   }

   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // Padding is subtracted once up front so each child is offered only the inner space.
      int horizontalPadding = this.getPaddingLeft() + this.getPaddingRight();
      int verticalPadding = this.getPaddingTop() + this.getPaddingBottom();
      int minWidth = this.getSuggestedMinimumWidth();
      int minHeight = this.getSuggestedMinimumHeight();
      int availableWidth = this.measureSizeForChild(widthMeasureSpec, minWidth, Integer.MAX_VALUE, horizontalPadding);
      int availableHeight = this.measureSizeForChild(heightMeasureSpec, minHeight, Integer.MAX_VALUE, verticalPadding);
      int contentHeight = 0;
      int titleWidth;
      int titleHeight;
      if (ViewExtensions.isVisible(this.titleView)) {
         // Each child is measured against an AT_MOST spec of the available inner size, and its
         // margins are then added back so the totals below include them.
         this.measureChildWithMargins(this.titleView, this.makeUnspecifiedSpec(availableWidth), horizontalPadding, this.makeUnspecifiedSpec(availableHeight), verticalPadding);
         int measuredWidth = this.titleView.getMeasuredWidth();
         int measuredHeight = this.titleView.getMeasuredHeight();
         MarginLayoutParams titleParams = (MarginLayoutParams)this.titleView.getLayoutParams();
         titleWidth = measuredWidth + (titleParams.leftMargin + titleParams.rightMargin);
         titleHeight = measuredHeight + (titleParams.topMargin + titleParams.bottomMargin);
      } else {
         titleWidth = 0;
         titleHeight = 0;
      }

      int descriptionWidth;
      int descriptionHeight;
      // The description is only shown under a single-line title.
      if (this.titleView.getLineCount() == 1 && ViewExtensions.isVisible(this.descriptionView)) {
         this.measureChildWithMargins(this.descriptionView, this.makeUnspecifiedSpec(availableWidth), 0, this.makeUnspecifiedSpec(availableHeight), 0);
         int measuredWidth = this.descriptionView.getMeasuredWidth();
         int measuredHeight = this.descriptionView.getMeasuredHeight();
         MarginLayoutParams descriptionParams = (MarginLayoutParams)this.descriptionView.getLayoutParams();
         descriptionWidth = measuredWidth + (descriptionParams.leftMargin + descriptionParams.rightMargin);
         descriptionHeight = measuredHeight + (descriptionParams.topMargin + descriptionParams.bottomMargin);
      } else {
         // 4 is INVISIBLE. Once hidden here, the description is skipped by onLayout and reports
         // zero size, and setTrack is the call in this class that sets its visibility again.
         this.descriptionView.setVisibility(4);
         descriptionWidth = 0;
         descriptionHeight = 0;
      }

      int contentWidth;
      if (ViewExtensions.isVisible(this.contentLayout)) {
         this.measureChildWithMargins(this.contentLayout, this.makeUnspecifiedSpec(availableWidth), 0, this.makeUnspecifiedSpec(availableHeight), 0);
         contentWidth = this.contentLayout.getMeasuredWidth();
         contentHeight = this.contentLayout.getMeasuredHeight();
      } else {
         contentWidth = 0;
      }

      // Width is the widest of the three blocks plus padding, and height is their summed heights
      // plus padding, each passed through resolveMeasuredSize against the incoming spec.
      this.setMeasuredDimension(this.resolveMeasuredSize(widthMeasureSpec, minWidth, Integer.MAX_VALUE, Math.max(contentWidth, Math.max(titleWidth, descriptionWidth)) + horizontalPadding), this.resolveMeasuredSize(heightMeasureSpec, minHeight, Integer.MAX_VALUE, titleHeight + descriptionHeight + contentHeight + verticalPadding));
   }

   public final void setActionViewText(int textRes) {
      this.setActionViewText(this.getContext().getString(textRes));
   }

   public final void setActionViewText(CharSequence text) {
      this.actionView.setText(text);
   }

   public final void setActionViewVisibility(boolean visible) {
      // Exactly one of author and action ends up visible and marked fluid, and the other is hidden
      // and not fluid; separator and duration are left untouched. Each params object is changed
      // only when it really is a FluidHorizontalLayout.LayoutParams.
      FluidHorizontalLayout.LayoutParams filledParams = null;
      ViewGroup.LayoutParams params;
      FluidHorizontalLayout.LayoutParams shrunkParams;
      if (visible) {
         ViewGroup.LayoutParams authorParams = this.authorView.getLayoutParams();
         if (authorParams instanceof FluidHorizontalLayout.LayoutParams) {
            shrunkParams = (FluidHorizontalLayout.LayoutParams)authorParams;
         } else {
            shrunkParams = null;
         }

         if (shrunkParams != null) {
            // The flag is cleared on the view being hidden before it is set on the view being
            // shown, so the row never has both marked fluid.
            shrunkParams.setFluid(false);
         }

         params = this.actionView.getLayoutParams();
         if (params instanceof FluidHorizontalLayout.LayoutParams) {
            filledParams = (FluidHorizontalLayout.LayoutParams)params;
         }

         if (filledParams != null) {
            filledParams.setFluid(true);
         }

         ViewExtensions.setVisible(this.actionView, true);
         ViewExtensions.setVisible(this.authorView, false);
      } else {
         params = this.actionView.getLayoutParams();
         if (params instanceof FluidHorizontalLayout.LayoutParams) {
            shrunkParams = (FluidHorizontalLayout.LayoutParams)params;
         } else {
            shrunkParams = null;
         }

         if (shrunkParams != null) {
            shrunkParams.setFluid(false);
         }

         params = this.authorView.getLayoutParams();
         if (params instanceof FluidHorizontalLayout.LayoutParams) {
            filledParams = (FluidHorizontalLayout.LayoutParams)params;
         }

         if (filledParams != null) {
            filledParams.setFluid(true);
         }

         ViewExtensions.setVisible(this.actionView, false);
         ViewExtensions.setVisible(this.authorView, true);
      }

   }

   public final void setTrack(MusicTrack track) {
      // For a highlighted episode, the title gets two leading spaces and the first one is replaced
      // with a tinted badge image. The second space stays as the gap before the text. The span has
      // flags 0 and covers index 0..1 only.
      boolean episode = this.hasEpisode(track);
      float alpha = 1.0F;
      CharSequence title;
      if (episode) {
         this.titleBuilder.clear();
         this.titleBuilder.append("  ").append(track.getTitle());
         TintedDrawable badge = new TintedDrawable(ContextDrawables.getDrawable(this.getContext(), R.drawable.music_podcast_episode_badge), ContextColors.getColor(this.getContext(), R.color.music_podcast_episode_badge_tint));
         CenteredImageSpan span = new CenteredImageSpan(badge);
         // The badge is shifted up by 1dp.
         span.setVerticalOffset(-DisplayUtils.dpToPx(this.getContext().getResources(), 1.0F));
         this.titleBuilder.setSpan(span, 0, 1, 0);
         title = this.titleBuilder;
      } else {
         title = track.getTitle();
      }

      // Title and author both go through EmojiManager before display, the title including its
      // badge span when present.
      this.titleView.setText(EmojiManager.getInstance().process(title));
      this.authorView.setText(EmojiManager.getInstance().process(track.getArtist()));
      if (track.hasDurationIcon) {
         // The duration icon is set or cleared on every call, so a recycled view never keeps an
         // icon from a previous track.
         TextViewDrawables.setStartDrawable(this.durationView, ThemeUtils.getTintedDrawable(R.drawable.music_podcast_duration_icon, R.attr.icon_secondary));
      } else {
         TextViewDrawables.setStartDrawable(this.durationView, null);
      }

      CharSequence description = null;
      // The description comes from any episode, highlighted or not, and an empty or null
      // description hides the view.
      Episode trackEpisode = track.episode;
      if (trackEpisode != null) {
         description = trackEpisode.getDescription();
      }

      this.descriptionView.setText(description);
      ViewExtensions.setVisible(this.descriptionView, !(description == null || description.length() == 0));
      // Restricted tracks are drawn at half opacity. The duration view is disabled instead of
      // faded, so its look then comes from its disabled state.
      if (track.isRestricted()) {
         alpha = 0.5F;
      }

      this.titleView.setAlpha(alpha);
      this.authorView.setAlpha(alpha);
      this.descriptionView.setAlpha(alpha);
      this.durationView.setEnabled(!track.isRestricted());
      this.actionView.setAlpha(alpha);
   }

   /**
    * Holds no fields; the bridge constructor only forwards to the no-argument one.
    */
   public static final class Companion {
      public Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
