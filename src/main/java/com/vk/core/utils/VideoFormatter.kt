/*
 * Builds display text for video UI: artist lines, titles with an optional tappable action, a
 * year-and-genres caption, view counts with or without an icon, and a verified badge set as a
 * TextView start drawable. The companion object implements the interface, so callers use
 * VideoFormatter itself as a stateless instance, and its public helpers are the building blocks
 * the overrides delegate to. Link text is made by first assembling the plain string and then
 * placing spans over its tail or over the whole of it, so the span offsets depend on the link text
 * being the final characters.
 */
package com.vk.core.utils

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

import com.vk.common.links.LaunchContext
import com.vk.core.util.Screen
import com.vk.dto.common.MusicVideoFile
import com.vk.dto.common.TitleAction
import com.vk.dto.common.VideoFile
import com.vk.dto.music.Artist
import com.vk.dto.music.Genre

import java.util.Calendar

import com.vk.im.R.attr as Attrs
import xsna.CalendarUtils
import com.vk.core.util.ContextUtils as ContextResources
import xsna.CounterFormatter as CountFormatter
import com.vk.im.R.drawable as Drawables
import xsna.IconSpanBuilder
import xsna.LinksBridge
import xsna.MusicTitleFormatter
import com.vk.im.R.plurals as Plurals
import xsna.SpaceSpans
import com.vk.im.R.string as Strings
import xsna.TextViewDrawables

/**
 * Хелпер для форматирования данных (артисты, года, жанр) и оформления
 * бейджа верификации для UI видео.
 */
interface VideoFormatter {
    /**
     * Форматированный список основных и приглашённых исполнителей клипа.
     */
    fun formatArtists(context: Context, file: MusicVideoFile, color: Int): CharSequence

    /**
     * Ставит иконку верификации в [view], если видео — клип верифицированного исполнителя, иначе убирает её.
     */
    fun applyVerifiedIcon(view: TextView, file: VideoFile, color: Int)

    /**
     * Название клипа вместе с подзаголовком.
     */
    fun formatTitle(context: Context, file: MusicVideoFile, color: Int): CharSequence

    /**
     * URL фото первого исполнителя с размером [size].
     */
    fun getArtistPhotoUrl(file: MusicVideoFile, size: Int): String?

    /**
     * Первый исполнитель.
     */
    fun getFirstArtist(file: MusicVideoFile): Artist?

    /**
     * Текст года + жанров (например, "2020 · Поп").
     */
    fun formatYearAndGenres(file: MusicVideoFile): CharSequence

    /**
     * Создаёт [CharSequence] ссылки из [action] (или null, если текста нет).
     */
    fun buildTitleLink(context: Context, action: TitleAction?): CharSequence?

    /**
     * Билдится span ссылки в виде <prefix> · <icon> [LINK_TEXT], клик по [LINK_TEXT] вызывает [action].
     */
    fun formatLinkedText(context: Context, linkedText: TextWithLink, action: () -> Unit): CharSequence

    /**
     * Views count preceded by a tinted views icon and a no-break space.
     */
    fun formatViewsWithIcon(context: Context, file: VideoFile): CharSequence

    /**
     * Views phrase for the video, either shortened or as a plural built from the exact count.
     */
    fun formatViewsText(context: Context, file: VideoFile): CharSequence

    /**
     * Input for formatLinkedText: an optional prefix shown before a dot separator, the clickable
     * linkText, and two Int values; iconTint tints the label icon drawn before linkText.
     */
    class TextWithLink(
        val prefix: CharSequence?,
        val linkText: String,
        val icon: Int,
        val iconTint: Int
    )

    /**
     * Stateless implementation held by the companion, so calls such as
     * VideoFormatter.formatTitle(...) work without creating an instance.
     */
    companion object : VideoFormatter {

        override fun formatArtists(context: Context, file: MusicVideoFile, color: Int): CharSequence {
            return formatArtistPair(context, file.mainArtists, file.featuredArtists, color)
        }

        /**
         * A VideoFile that is not a MusicVideoFile counts as unverified and has its start drawable
         * cleared, so reusing a TextView for a plain video removes a badge left from a clip.
         */
        override fun applyVerifiedIcon(view: TextView, file: VideoFile, color: Int) {
            val musicFile = file as? MusicVideoFile
            setVerifiedIcon(view, musicFile != null && musicFile.isVerified, color)
        }

        override fun formatTitle(context: Context, file: MusicVideoFile, color: Int): CharSequence {
            return MusicTitleFormatter.combine(context, file.title, file.subtitle, color)
        }

        /**
         * Null when there is no first main artist, no photo, or no image for the width; how the
         * size is matched is up to getImageByWidth.
         */
        override fun getArtistPhotoUrl(file: MusicVideoFile, size: Int): String? {
            return getFirstArtist(file)?.photo?.getImageByWidth(size)?.url
        }

        /**
         * Null for a null or empty mainArtists list; featured artists are never considered.
         */
        override fun getFirstArtist(file: MusicVideoFile): Artist? {
            return file.mainArtists?.firstOrNull()
        }

        override fun formatYearAndGenres(file: MusicVideoFile): CharSequence {
            return formatYearWithGenres(file.releaseDate, file.genres)
        }

        /**
         * Returns null when there is no action or its snippet text is null or empty. The action
         * text must end the title_with_action result, because the spans cover its last
         * actionText.length characters: a 12-character result with 5-character action text gets
         * spans on [7, 12). Text placed after the action by the resource would shift the spans
         * onto the wrong characters.
         */
        fun formatTitleWithAction(
            context: Context,
            title: CharSequence,
            action: TitleAction?,
        ): CharSequence? {
            if (action == null) return null
            val actionText = action.snippet?.text
            if (actionText.isNullOrEmpty()) return null

            val fullText = context.getString(Strings.title_with_action, title, actionText)
            return toSpannableTitle(
                action,
                context,
                fullText,
                spanStart = fullText.length - actionText.length,
                spanEnd = fullText.length
            )
        }

        /**
         * Unlike formatTitleWithAction, no title is prepended: the whole snippet text, from 0 to
         * its length, gets the spans.
         */
        override fun buildTitleLink(context: Context, action: TitleAction?): CharSequence? {
            if (action == null) return null
            val lastStep = action.snippet ?: return null

            val text = lastStep.text
            if (text.isNullOrEmpty()) return null

            return toSpannableTitle(
                action,
                context,
                text,
                spanStart = 0,
                spanEnd = text.length
            )
        }

        /**
         * With a prefix the result reads prefix, a 6f SpaceSpans gap, the dot separator, another
         * gap, then the label; without one it starts at the label icon. appendLabel has to run
         * last because applyClickSpan makes only the final linkText.length characters clickable.
         */
        override fun formatLinkedText(
            context: Context,
            linkedText: TextWithLink,
            action: () -> Unit
        ): CharSequence {
            val fullText = SpannableStringBuilder()
            if (linkedText.prefix != null) {
                fullText.append(linkedText.prefix)
                fullText.append(SpaceSpans.create(6f))
                fullText.append(context.getString(Strings.separator_dot))
                fullText.append(SpaceSpans.create(6f))
            }
            appendLabel(context, linkedText.linkText, linkedText.iconTint, fullText)
            return applyClickSpan(fullText, linkedText.linkText, linkedText.icon, action)
        }

        override fun formatViewsWithIcon(context: Context, file: VideoFile): CharSequence {
            val fullText = SpannableStringBuilder()
            // Alignment 3 and the -1 dp vertical offset go to IconSpanBuilder as they are; the
            // icon color comes from the views_icon_tint theme attribute.
            val icon = IconSpanBuilder(Drawables.ic_views).setAlignment(3).setTintAttr(Attrs.views_icon_tint)
                .setOffsetY(Screen.dp(-1)).build(context)
            fullText.append(icon)
            // A no-break space keeps the icon and the number from being split across lines.
            fullText.append("\u00a0")
            // CountFormatter decides whether and how to shorten; otherwise the exact count is
            // printed.
            val shortenedViews = CountFormatter.isShortenable(file.views)
            val viewTextFormatted = if (shortenedViews) {
                CountFormatter.shorten(file.views)
            } else {
                file.views.toString()
            }
            fullText.append(viewTextFormatted)
            return fullText
        }

        override fun formatViewsText(context: Context, file: VideoFile): CharSequence {
            val shortenedViews = CountFormatter.isShortenable(file.views)
            return if (shortenedViews) {
                context.getString(Strings.video_views_short, CountFormatter.shorten(file.views))
            } else {
                // The raw count is both the quantity that selects the plural form and the format
                // argument, so the word agrees with the number.
                context.resources.getQuantityString(Plurals.video_views, file.views, file.views)
            }
        }

        /**
         * Main and featured artists are formatted separately and then joined by the same combine
         * call that formatTitle uses for title and subtitle, with verifiedColorRes passed as its
         * color.
         */
        fun formatArtistPair(
            context: Context,
            artists: List<Artist>?,
            featured: List<Artist>?,
            verifiedColorRes: Int,
        ): CharSequence {
            val artistsPart = MusicTitleFormatter.formatMainArtists(artists)

            val featDescr = MusicTitleFormatter.formatFeaturedArtists(featured)

            return MusicTitleFormatter.combine(context, artistsPart, featDescr, verifiedColorRes)
        }

        /**
         * Appends icon, a 6f gap and linkText to the caller's builder in place; nothing is
         * returned, so that builder holds the result.
         */
        fun appendLabel(
            context: Context,
            linkText: CharSequence,
            colorInt: Int,
            fullText: SpannableStringBuilder
        ) {
            val icon =
                IconSpanBuilder(Drawables.ic_link_label).setAlignment(3).setTint(colorInt).build(context)
            fullText.append(icon)
            fullText.append(SpaceSpans.create(6f))
            fullText.append(linkText)
        }

        /**
         * Sets or clears the start compound drawable; the 4 dp padding is set only when the badge
         * is shown, and the else branch leaves compoundDrawablePadding as it was.
         */
        fun setVerifiedIcon(view: TextView, isVerified: Boolean, color: Int) {
            if (isVerified) {
                TextViewDrawables.setStartDrawable(
                    view,
                    ContextResources.getTintedDrawable(view.context, Drawables.ic_verified, color)
                )
                view.compoundDrawablePadding = Screen.dp(4)
            } else {
                TextViewDrawables.setStartDrawable(view, null)
            }
        }

        /**
         * Always colors [spanStart, spanEnd) with title_action_text_color; a clickable span is
         * added over the same range only when action.type is exactly "link" and url is non-null.
         */
        fun toSpannableTitle(
            action: TitleAction,
            context: Context,
            text: String,
            spanStart: Int,
            spanEnd: Int
        ): CharSequence {
            val spannable = SpannableString(text)
            val spans = buildList<Any> {
                add(ForegroundColorSpan(ContextResources.resolveColor(context, Attrs.title_action_text_color)))
                val url = action.url
                // Other types, or a missing url, give colored text that cannot be tapped; the
                // click also needs a movement method such as LinkMovementMethod on the TextView to
                // fire.
                if (url != null && action.type == "link") {
                    val urlSpan = object : URLSpan(url) {
                        override fun onClick(widget: View) {
                            // Opening goes through the app's link processor with an empty launch
                            // context, since onClick is overridden without calling URLSpan's own
                            // handling.
                            LinksBridge.get().linkProcessor.open(
                                widget.context,
                                url,
                                LaunchContext.Companion.empty()
                            )
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            // Removes the underline that super turns on, keeping the rest of the
                            // draw state super set.
                            ds.isUnderlineText = false
                        }
                    }
                    add(urlSpan)
                }
            }
            for (span in spans) {
                spannable.setSpan(span, spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            return spannable
        }

        /**
         * Genres Pop and Rock with a release in 2020 give "2020 · Pop, Rock"; the bullet part is
         * left out when joining the genre names yields an empty string.
         */
        fun formatYearWithGenres(year: Long, genres: List<Genre>?): CharSequence {
            val genresString = joinGenreNames(genres)
            val bulletSuffix = if (genresString.isNotEmpty()) withBulletPrefix(genresString) else ""
            return "${formatYear(year)} $bulletSuffix"
        }

        fun withBulletPrefix(string: CharSequence) = "· $string"

        fun joinGenreNames(genres: List<Genre>?): CharSequence =
            genres?.joinToString(", ") { it.name }.orEmpty()

        /**
         * releaseDate is in seconds, so it is multiplied by 1000 before being set as millis; the
         * year is read in whatever time zone CalendarUtils.newCalendar uses, so a timestamp close
         * to New Year's midnight can yield different years in different zones.
         */
        fun formatYear(timestampSeconds: Long): String {
            return CalendarUtils
                .newCalendar()
                .apply { timeInMillis = timestampSeconds * 1_000 }
                .get(Calendar.YEAR)
                .toString()
        }

        /**
         * Copies fullText into a new SpannableString, which keeps spans already in it such as the
         * icon, and puts a ClickableSpan over its last linkText.length characters, so linkText
         * must be the suffix of fullText. The iconTint parameter becomes the span's text color and
         * the underline is dropped.
         */
        fun applyClickSpan(
            fullText: CharSequence,
            linkText: String,
            iconTint: Int,
            action: () -> Unit
        ): CharSequence {
            val spannable = SpannableString(fullText)
            spannable.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        action.invoke()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = iconTint
                        ds.isUnderlineText = false
                    }
                },
                fullText.length - linkText.length,
                fullText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return spannable
        }
    }
}
