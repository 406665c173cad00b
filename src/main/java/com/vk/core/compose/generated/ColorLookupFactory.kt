/*
 * Builds a lookup table from VkColorToken values to the color StateFactory objects, so a caller
 * that holds a token can find the function that reads that color from the current theme during
 * composition. Each call to invoke creates a new HashMap from 94 token-to-instance pairs. The
 * values are the shared companion instances of the color classes, so only the map itself is new on
 * each call. A caller gets the factory for a token from this map and then calls it with a Composer
 * and a changed value inside a composition.
 */
package com.vk.core.compose.generated

import androidx.compose.ui.graphics.Color
import kotlin.jvm.internal.Lambda
import androidx.compose.runtime.Composer
import xsna.Provider
import xsna.StateFactory

/**
 * Extends Lambda with arity 0 to match the parameterless invoke, and implements Provider, so an
 * instance can be passed anywhere a Provider of this map type is accepted.
 */
class ColorLookupFactory : Lambda<HashMap<VkColorToken, StateFactory<Composer, Int, Color>>>(0), Provider<HashMap<VkColorToken, StateFactory<Composer, Int, Color>>> {

    companion object {
        /**
         * Shared holder for the factory. The class has no fields and does not cache the map it
         * builds, so reusing this instance gives the same result as constructing a new one.
         */
        val instance = ColorLookupFactory()
    }

    /**
     * hashMapOf returns a mutable HashMap, so a caller that adds or removes entries changes only
     * its own copy. Lookups rely on VkColorToken's equals and hashCode: a token with no pair makes
     * get return null, and if two pairs had equal keys the later one would win. Example:
     * map[VkColorToken.TextMuted] gives TextMutedColor.instance, and invoking that with a Composer
     * reads theme.current(composer, 6).text.muted and wraps the Long as a Color. The first access
     * to each .instance loads that color class and creates its single instance.
     */
    override fun invoke(): HashMap<VkColorToken, StateFactory<Composer, Int, Color>> = hashMapOf(
        VkColorToken.AccentBlue to AccentBlueColor.instance,
        VkColorToken.AccentGray to AccentGrayColor.instance,
        VkColorToken.AccentGreen to AccentGreenColor.instance,
        VkColorToken.AccentOrange to AccentOrangeColor.instance,
        VkColorToken.AccentOrangeFire to AccentOrangeFireColor.instance,
        VkColorToken.AccentPurple to AccentPurpleColor.instance,
        VkColorToken.AccentRaspberryPink to AccentRaspberryPinkColor.instance,
        VkColorToken.AccentRed to AccentRedColor.instance,
        VkColorToken.AccentSecondary to AccentSecondaryColor.instance,
        VkColorToken.AccentViolet to AccentVioletColor.instance,
        VkColorToken.ActionSheetText to ActionSheetTextColor.instance,
        VkColorToken.AvatarOverlay to AvatarOverlayColor.instance,
        VkColorToken.AvatarOverlayInverseAlpha to AvatarOverlayInverseAlphaColor.instance,
        VkColorToken.Background to BackgroundColor.instance,
        VkColorToken.BackgroundAccent to BackgroundAccentColor.instance,
        VkColorToken.BackgroundAccentAlternative to BackgroundAccentAlternativeColor.instance,
        VkColorToken.BackgroundAccentThemed to BackgroundAccentThemedColor.instance,
        VkColorToken.BackgroundAccentTint to BackgroundAccentTintColor.instance,
        VkColorToken.BackgroundContent to BackgroundContentColor.instance,
        VkColorToken.BackgroundContrast to BackgroundContrastColor.instance,
        VkColorToken.BackgroundContrastInverse to BackgroundContrastInverseColor.instance,
        VkColorToken.BackgroundContrastSecondaryAlpha to BackgroundContrastSecondaryAlphaColor.instance,
        VkColorToken.BackgroundModal to BackgroundModalColor.instance,
        VkColorToken.BackgroundModalInverse to BackgroundModalInverseColor.instance,
        VkColorToken.BackgroundNegative to BackgroundNegativeColor.instance,
        VkColorToken.BackgroundNegativeTint to BackgroundNegativeTintColor.instance,
        VkColorToken.BackgroundPositive to BackgroundPositiveColor.instance,
        VkColorToken.BackgroundPositiveTint to BackgroundPositiveTintColor.instance,
        VkColorToken.BackgroundSecondary to BackgroundSecondaryColor.instance,
        VkColorToken.BackgroundSecondaryAlpha to BackgroundSecondaryAlphaColor.instance,
        VkColorToken.BackgroundTertiary to BackgroundTertiaryColor.instance,
        VkColorToken.BackgroundTertiaryAlpha to BackgroundTertiaryAlphaColor.instance,
        VkColorToken.BackgroundWarning to BackgroundWarningColor.instance,
        VkColorToken.FieldBackground to FieldBackgroundColor.instance,
        VkColorToken.FieldBorderAlpha to FieldBorderAlphaColor.instance,
        VkColorToken.HeaderBackground to HeaderBackgroundColor.instance,
        VkColorToken.IconAccent to IconAccentColor.instance,
        VkColorToken.IconAccentThemed to IconAccentThemedColor.instance,
        VkColorToken.IconContrast to IconContrastColor.instance,
        VkColorToken.IconContrastSecondary to IconContrastSecondaryColor.instance,
        VkColorToken.IconContrastThemed to IconContrastThemedColor.instance,
        VkColorToken.IconMedium to IconMediumColor.instance,
        VkColorToken.IconMediumAlpha to IconMediumAlphaColor.instance,
        VkColorToken.IconNegative to IconNegativeColor.instance,
        VkColorToken.IconPositive to IconPositiveColor.instance,
        VkColorToken.IconPrimary to IconPrimaryColor.instance,
        VkColorToken.IconPrimaryInvariably to IconPrimaryInvariablyColor.instance,
        VkColorToken.IconSecondary to IconSecondaryColor.instance,
        VkColorToken.IconSecondaryAlpha to IconSecondaryAlphaColor.instance,
        VkColorToken.IconTertiary to IconTertiaryColor.instance,
        VkColorToken.IconTertiaryAlpha to IconTertiaryAlphaColor.instance,
        VkColorToken.ImageBorderAlpha to ImageBorderAlphaColor.instance,
        VkColorToken.ImagePlaceholder to ImagePlaceholderColor.instance,
        VkColorToken.ImagePlaceholderAlpha to ImagePlaceholderAlphaColor.instance,
        VkColorToken.LinkContrast to LinkContrastColor.instance,
        VkColorToken.OverlayPrimary to OverlayPrimaryColor.instance,
        VkColorToken.PanelHeaderIcon to PanelHeaderIconColor.instance,
        VkColorToken.SearchFieldBackground to SearchFieldBackgroundColor.instance,
        VkColorToken.SegmentedControl to SegmentedControlColor.instance,
        VkColorToken.SeparatorPrimary to SeparatorPrimaryColor.instance,
        VkColorToken.SeparatorPrimary2x to SeparatorPrimary2xColor.instance,
        VkColorToken.SeparatorPrimary3x to SeparatorPrimary3xColor.instance,
        VkColorToken.SeparatorPrimaryAlpha to SeparatorPrimaryAlphaColor.instance,
        VkColorToken.SeparatorSecondary to SeparatorSecondaryColor.instance,
        VkColorToken.SkeletonFrom to SkeletonFromColor.instance,
        VkColorToken.SkeletonTo to SkeletonToColor.instance,
        VkColorToken.StrokeAccent to StrokeAccentColor.instance,
        VkColorToken.StrokeAccentThemed to StrokeAccentThemedColor.instance,
        VkColorToken.StrokeContrast to StrokeContrastColor.instance,
        VkColorToken.StrokeNegative to StrokeNegativeColor.instance,
        VkColorToken.StrokePositive to StrokePositiveColor.instance,
        VkColorToken.TextAccent to TextAccentColor.instance,
        VkColorToken.TextAccentThemed to TextAccentThemedColor.instance,
        VkColorToken.TextContrast to TextContrastColor.instance,
        VkColorToken.TextContrastThemed to TextContrastThemedColor.instance,
        VkColorToken.TextLink to TextLinkColor.instance,
        VkColorToken.TextLinkThemed to TextLinkThemedColor.instance,
        VkColorToken.TextLinkTint to TextLinkTintColor.instance,
        VkColorToken.TextLinkVisited to TextLinkVisitedColor.instance,
        VkColorToken.TextMuted to TextMutedColor.instance,
        VkColorToken.TextNegative to TextNegativeColor.instance,
        VkColorToken.TextPositive to TextPositiveColor.instance,
        VkColorToken.TextPrimary to TextPrimaryColor.instance,
        VkColorToken.TextPrimaryInvariably to TextPrimaryInvariablyColor.instance,
        VkColorToken.TextSecondary to TextSecondaryColor.instance,
        VkColorToken.TextSubhead to TextSubheadColor.instance,
        VkColorToken.TextTertiary to TextTertiaryColor.instance,
        VkColorToken.TrackBackground to TrackBackgroundColor.instance,
        VkColorToken.TrackBuffer to TrackBufferColor.instance,
        VkColorToken.Transparent to TransparentColor.instance,
        VkColorToken.WriteBarIcon to WriteBarIconColor.instance,
        VkColorToken.WriteBarInputBackground to WriteBarInputBackgroundColor.instance,
        VkColorToken.WriteBarInputBorder to WriteBarInputBorderColor.instance,
        VkColorToken.WriteBarInputBorderAlpha to WriteBarInputBorderAlphaColor.instance
    )
}
