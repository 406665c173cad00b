/*
 * Gives Compose screens the design system's colours and text styles. Every colour is stored in a
 * VkPalette as a packed Long, and VkThemeProvider.palette holds the current palette. VkColors and
 * VkTheme regroup a palette's entries by use; VkColors also turns them back into Color.
 * VkThemeLocal reads the VkTheme provided to the current composition. VkTypography builds each
 * TextStyle from a size, a line height and a weight.
 */
package xsna

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * The design system's values for Compose screens.
 */
object VkThemeProvider {

    /**
     * One instance serves every reader. Its functions and getters build a new TextStyle on each
     * call.
     */
    val typography: VkTypography = VkTypography()

    /**
     * The palette screens use outside a composition that provides one; the app switches it with
     * its theme.
     */
    @Volatile
    var palette: VkPalette = VkPalette.LIGHT

    /**
     * The theme of the current composition (compiled form: current(composer, changed)).
     */
    val theme: VkThemeLocal = VkThemeLocal(staticCompositionLocalOf { VkTheme(palette) })

    /**
     * The colours of the current palette, grouped by use.
     */
    val colors: VkColors get() = VkColors(palette)
}

/**
 * The design system's colours, as packed Compose colour values.
 */
class VkPalette(
    val accentBlue: Long,
    val accentPurple: Long,
    val accentRed: Long,
    val accentSecondary: Long,
    val raspberryPink: Long,
    val backgroundSecondaryAlpha: Long,
    val backgroundTertiary: Long,
    val backgroundTertiaryAlpha: Long,
    val backgroundWarning: Long,
    val imagePlaceholderAlpha: Long,
    val linkContrast: Long,
    val overlayPrimary: Long,
    val panelHeaderIcon: Long,
    val textLinkThemed: Long,
    val textLinkTint: Long,
    val textLinkVisited: Long,
    val textMuted: Long,
    val backgroundContent: Long,
    val backgroundSecondary: Long,
    val iconPrimary: Long,
    val textPrimary: Long,
    val backgroundModal: Long,
    val textSecondary: Long
) {
    /**
     * LIGHT and DARK are the two palettes defined here; palette starts as LIGHT.
     */
    companion object {
        /**
         * Turns a 32-bit ARGB literal into Compose's packed form. toInt keeps the low 32 bits, so
         * a literal with a high alpha fits in an Int as a negative number. Color(Int) builds an
         * sRGB colour, and value gives its packed ULong, kept here as a Long.
         */
        private fun c(argb: Long): Long = Color(argb.toInt()).value.toLong()

        /**
         * Every entry goes through c, so the palette holds the packed form that VkColors.col turns
         * back into a Color. A new entry without c would be read by col as a wrong colour.
         */
        val LIGHT = VkPalette(
            accentBlue = c(0xFF2688EB), accentPurple = c(0xFF735CE6), accentRed = c(0xFFE64646),
            accentSecondary = c(0xFF99A2AD), raspberryPink = c(0xFFE03FAB),
            backgroundSecondaryAlpha = c(0x0A001C3D), backgroundTertiary = c(0xFFEBEDF0),
            backgroundTertiaryAlpha = c(0x14001C3D), backgroundWarning = c(0xFFFFF2D6),
            imagePlaceholderAlpha = c(0x14001C3D), linkContrast = c(0xFF000000), overlayPrimary = c(0x66000000),
            panelHeaderIcon = c(0xFF99A2AD), textLinkThemed = c(0xFF2688EB), textLinkTint = c(0xFF71AAEB),
            textLinkVisited = c(0xFF528BCC), textMuted = c(0xFF6D7885),
            backgroundContent = c(0xFFFFFFFF), backgroundSecondary = c(0xFFF0F2F5),
            iconPrimary = c(0xFF2C2D2E), textPrimary = c(0xFF000000),
            backgroundModal = c(0xFFFFFFFF), textSecondary = c(0xFF818C99)
        )

        /**
         * DARK sets the same fields in the same order as LIGHT. No constructor parameter has a
         * default, so every palette must set them all.
         */
        val DARK = VkPalette(
            accentBlue = c(0xFF529EF4), accentPurple = c(0xFF8C7AE6), accentRed = c(0xFFFF5C5C),
            accentSecondary = c(0xFF76787A), raspberryPink = c(0xFFF060C0),
            backgroundSecondaryAlpha = c(0x14FFFFFF), backgroundTertiary = c(0xFF232324),
            backgroundTertiaryAlpha = c(0x1FFFFFFF), backgroundWarning = c(0xFF3D3426),
            imagePlaceholderAlpha = c(0x14FFFFFF), linkContrast = c(0xFFFFFFFF), overlayPrimary = c(0x99000000),
            panelHeaderIcon = c(0xFFAAAEB3), textLinkThemed = c(0xFFE1E3E6), textLinkTint = c(0xFFB0B1B6),
            textLinkVisited = c(0xFF71AAEB), textMuted = c(0xFFAAAEB3),
            backgroundContent = c(0xFF19191A), backgroundSecondary = c(0xFF2C2D2E),
            iconPrimary = c(0xFFE1E3E6), textPrimary = c(0xFFE1E3E6),
            backgroundModal = c(0xFF2C2D2E), textSecondary = c(0xFF76787A)
        )
    }
}

/**
 * The theme of a composition, read through the composer.
 */
class VkThemeLocal(val local: ProvidableCompositionLocal<VkTheme>) {
    /**
     * Returns the VkTheme from the nearest provider of local in the current composition, or the
     * local's default when there is none. consume is internal Compose API, hence the opt-in.
     */
    @OptIn(InternalComposeApi::class)
    @Suppress("UNUSED_PARAMETER")
    fun current(composer: Composer, changed: Int): VkTheme = composer.consume(local)
}

/**
 * A palette's colours grouped as the compiled colour factories read them (packed values).
 */
class VkTheme(p: VkPalette) {
    /**
     * Each nested class holds the packed Long values of one group, copied from the palette without
     * conversion.
     */
    class Accents(val raspberryPink: Long)
    class Colors(val backgroundSecondaryAlpha: Long, val backgroundTertiary: Long, val backgroundTertiaryAlpha: Long, val backgroundWarning: Long)
    class Images(val placeholderAlpha: Long)
    class Links(val contrast: Long)
    class Overlays(val primary: Long)
    class Panels(val headerIcon: Long)
    class Text(val linkTint: Long, val linkVisited: Long, val muted: Long)

    /**
     * Only part of the palette is copied; the other palette entries have no field in VkTheme.
     */
    val accents = Accents(p.raspberryPink)
    val colors = Colors(p.backgroundSecondaryAlpha, p.backgroundTertiary, p.backgroundTertiaryAlpha, p.backgroundWarning)
    val images = Images(p.imagePlaceholderAlpha)
    val links = Links(p.linkContrast)
    val overlays = Overlays(p.overlayPrimary)
    val panels = Panels(p.panelHeaderIcon)
    val text = Text(p.textLinkTint, p.textLinkVisited, p.textMuted)
}

/**
 * A palette's colours grouped by use, as Compose colours.
 */
class VkColors(p: VkPalette) {
    /**
     * Reads the stored Long as the ULong that the Color constructor takes, which gives back the
     * colour that VkPalette.c packed.
     */
    private fun col(v: Long) = Color(v.toULong())

    class Accent(val blue: Color, val purple: Color)
    class AccentExtra(val red: Color, val secondary: Color)
    class RaspberryPink(val accent: Color)
    /**
     * selected stores no colour of its own: it returns secondaryAlpha, so the two always match.
     */
    class Background(val secondaryAlpha: Color, val tertiary: Color, val content: Color, val secondary: Color, val modal: Color) {
        /** A picked item's background. */
        val selected: Color get() = secondaryAlpha
    }
    class BackgroundTertiary(val alpha: Color)
    class Icon(val backgroundWarning: Color, val primary: Color, val secondary: Color)
    class Avatar(val placeholder: Color)
    class ImagePlaceholder(val alpha: Color)
    class Link(val contrast: Color)
    class Overlay(val primary: Color)
    class Text(val linkThemed: Color, val linkTint: Color, val linkVisited: Color, val muted: Color, val primary: Color, val secondary: Color)

    /**
     * Each field is built once per VkColors. VkThemeProvider.colors makes a new VkColors on each
     * read, so a palette switch shows on the next read.
     */
    val accent = Accent(col(p.accentBlue), col(p.accentPurple))
    val accentExtra = AccentExtra(col(p.accentRed), col(p.accentSecondary))
    val raspberryPink = RaspberryPink(col(p.raspberryPink))
    val background = Background(col(p.backgroundSecondaryAlpha), col(p.backgroundTertiary), col(p.backgroundContent), col(p.backgroundSecondary), col(p.backgroundModal))
    val backgroundTertiary = BackgroundTertiary(col(p.backgroundTertiaryAlpha))
    /**
     * Some groups reuse palette entries. icon.backgroundWarning is backgroundWarning, and
     * icon.secondary is accentSecondary, which accentExtra.secondary also uses. avatar.placeholder
     * and imagePlaceholder.alpha both take imagePlaceholderAlpha.
     */
    val icon = Icon(col(p.backgroundWarning), col(p.iconPrimary), col(p.accentSecondary))
    val avatar = Avatar(col(p.imagePlaceholderAlpha))
    val imagePlaceholder = ImagePlaceholder(col(p.imagePlaceholderAlpha))
    val link = Link(col(p.linkContrast))
    val overlay = Overlay(col(p.overlayPrimary))
    val text = Text(col(p.textLinkThemed), col(p.textLinkTint), col(p.textLinkVisited), col(p.textMuted), col(p.textPrimary), col(p.textSecondary))
}

/**
 * The text styles of the design system: each size in regular, medium, demibold and bold weights;
 * the Caps styles are set wider for all-caps labels.
 */
class VkTypography {
    /**
     * Only caps styles get 0.3 sp letter spacing. The others leave it Unspecified, so spacing
     * comes from a style they are merged with or from the default.
     */
    private fun style(size: TextUnit, lineHeight: TextUnit, weight: FontWeight, caps: Boolean = false) = TextStyle(
        fontSize = size,
        lineHeight = lineHeight,
        fontWeight = weight,
        letterSpacing = if (caps) 0.3.sp else TextUnit.Unspecified
    )

    /**
     * Weights the styles use; Compose's Normal, Medium, SemiBold and Bold stand for 400, 500, 600
     * and 700.
     */
    private val regular = FontWeight.Normal
    private val medium = FontWeight.Medium
    private val demibold = FontWeight.SemiBold
    private val bold = FontWeight.Bold

    /**
     * Each style pairs a font size with a line height in sp: display2 is 28 over 32.
     */
    fun display2() = style(28.sp, 32.sp, demibold)

    /** The text of a list row or a paragraph. */
    val body: TextStyle get() = textRegular()

    /** The title of a screen or a sheet. */
    val title: TextStyle get() = headlineDemibold()

    /** The label of a tab or a chip. */
    val subtitle: TextStyle get() = subheadMedium()

    /** The small text under an icon or beside a count. */
    val caption: TextStyle get() = caption1Regular()

    /**
     * title1 is 24 over 28 and has no regular weight.
     */
    fun title1Medium() = style(24.sp, 28.sp, medium)
    fun title1Demibold() = style(24.sp, 28.sp, demibold)
    fun title1Bold() = style(24.sp, 28.sp, bold)

    /**
     * title2 is 20 over 24, in all four weights.
     */
    fun title2Regular() = style(20.sp, 24.sp, regular)
    fun title2Medium() = style(20.sp, 24.sp, medium)
    fun title2Demibold() = style(20.sp, 24.sp, demibold)
    fun title2Bold() = style(20.sp, 24.sp, bold)

    /**
     * title3 is 17 over 22 and has no bold weight.
     */
    fun title3Regular() = style(17.sp, 22.sp, regular)
    fun title3Medium() = style(17.sp, 22.sp, medium)
    fun title3Demibold() = style(17.sp, 22.sp, demibold)

    /**
     * headline is 16 over 20; headlineDemibold backs title.
     */
    fun headlineRegular() = style(16.sp, 20.sp, regular)
    fun headlineMedium() = style(16.sp, 20.sp, medium)
    fun headlineDemibold() = style(16.sp, 20.sp, demibold)

    /**
     * text is 15 over 20; textRegular backs body.
     */
    fun textRegular() = style(15.sp, 20.sp, regular)
    fun textMedium() = style(15.sp, 20.sp, medium)
    fun textDemibold() = style(15.sp, 20.sp, demibold)

    /**
     * subhead is 14 over 18; subheadMedium backs subtitle.
     */
    fun subheadRegular() = style(14.sp, 18.sp, regular)
    fun subheadMedium() = style(14.sp, 18.sp, medium)
    fun subheadDemibold() = style(14.sp, 18.sp, demibold)
    fun subheadBold() = style(14.sp, 18.sp, bold)

    /**
     * caption1 is 13 over 16; caption1Regular backs caption.
     */
    fun caption1Regular() = style(13.sp, 16.sp, regular)
    fun caption1Medium() = style(13.sp, 16.sp, medium)
    fun caption1DemiboldCaps() = style(13.sp, 16.sp, demibold, caps = true)
    fun caption1Demibold() = style(13.sp, 16.sp, demibold)

    /**
     * caption2 is 12 over 14.
     */
    fun caption2Regular() = style(12.sp, 14.sp, regular)
    fun caption2Medium() = style(12.sp, 14.sp, medium)
    fun caption2Demibold() = style(12.sp, 14.sp, demibold)
    fun caption2DemiboldCaps() = style(12.sp, 14.sp, demibold, caps = true)

    /**
     * caption3 is 11 over 14.
     */
    fun caption3Regular() = style(11.sp, 14.sp, regular)
    fun caption3DemiboldCaps() = style(11.sp, 14.sp, demibold, caps = true)

    /**
     * caption4 is 9 over 12, the smallest size, in regular and bold caps only.
     */
    fun caption4Regular() = style(9.sp, 12.sp, regular)
    fun caption4BoldCaps() = style(9.sp, 12.sp, bold, caps = true)
}
