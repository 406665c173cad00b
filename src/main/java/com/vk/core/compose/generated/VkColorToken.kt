/*
 * Defines the design-system color tokens and turns a token into a Compose Color by reading the
 * active theme. A caller inside a composition calls colorFromToken on a token. That call looks the
 * token up in a private map built once, then invokes the stored composable lambda, which reads
 * VkThemeProvider.colors at that moment. Only tokens present as keys in that map resolve, and for
 * any other token the call throws. The map holds lambdas rather than colors, so one map serves
 * every theme.
 */
package com.vk.core.compose.generated

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import xsna.VkThemeProvider

/**
 * Color tokens of the design system.
 * [matches] maps each token to a composable that reads its color from the current theme.
 */
enum class VkColorToken {
    /**
     * The 94 entries are kept in alphabetical order, and ordinal and values() follow this order,
     * so adding a token in the middle shifts the ordinal of each token after it.
     */
    AccentBlue,
    AccentGray,
    AccentGreen,
    AccentOrange,
    AccentOrangeFire,
    AccentPurple,
    AccentRaspberryPink,
    AccentRed,
    AccentSecondary,
    AccentViolet,
    ActionSheetText,
    AvatarOverlay,
    AvatarOverlayInverseAlpha,
    Background,
    BackgroundAccent,
    BackgroundAccentAlternative,
    BackgroundAccentThemed,
    BackgroundAccentTint,
    BackgroundContent,
    BackgroundContrast,
    BackgroundContrastInverse,
    BackgroundContrastSecondaryAlpha,
    BackgroundModal,
    BackgroundModalInverse,
    BackgroundNegative,
    BackgroundNegativeTint,
    BackgroundPositive,
    BackgroundPositiveTint,
    BackgroundSecondary,
    BackgroundSecondaryAlpha,
    BackgroundTertiary,
    BackgroundTertiaryAlpha,
    BackgroundWarning,
    FieldBackground,
    FieldBorderAlpha,
    HeaderBackground,
    IconAccent,
    IconAccentThemed,
    IconContrast,
    IconContrastSecondary,
    IconContrastThemed,
    IconMedium,
    IconMediumAlpha,
    IconNegative,
    IconPositive,
    IconPrimary,
    IconPrimaryInvariably,
    IconSecondary,
    IconSecondaryAlpha,
    IconTertiary,
    IconTertiaryAlpha,
    ImageBorderAlpha,
    ImagePlaceholder,
    ImagePlaceholderAlpha,
    LinkContrast,
    OverlayPrimary,
    PanelHeaderIcon,
    SearchFieldBackground,
    SegmentedControl,
    SeparatorPrimary,
    SeparatorPrimary2x,
    SeparatorPrimary3x,
    SeparatorPrimaryAlpha,
    SeparatorSecondary,
    SkeletonFrom,
    SkeletonTo,
    StrokeAccent,
    StrokeAccentThemed,
    StrokeContrast,
    StrokeNegative,
    StrokePositive,
    TextAccent,
    TextAccentThemed,
    TextContrast,
    TextContrastThemed,
    TextLink,
    TextLinkThemed,
    TextLinkTint,
    TextLinkVisited,
    TextMuted,
    TextNegative,
    TextPositive,
    TextPrimary,
    TextPrimaryInvariably,
    TextSecondary,
    TextSubhead,
    TextTertiary,
    TrackBackground,
    TrackBuffer,
    Transparent,
    WriteBarIcon,
    WriteBarInputBackground,
    WriteBarInputBorder,
    WriteBarInputBorderAlpha;

    /**
     * Resolved [Color] from the current theme.
     * Throws [IllegalArgumentException] for a token without a resolver.
     */
    @Composable
    fun colorFromToken(): Color {
        // The lookup in matches gives null when the token is not a key, and each stored resolver
        // returns a non-null Color, so null here means only a missing entry. For example,
        // AccentGray is not a key, so color is null.
        val color = matches[this]?.invoke()
        // After this check the compiler treats color as non-null, and the exception message
        // carries the enum constant's name.
        requireNotNull(color) { "Unknown token $name}" }
        return color
    }

    /**
     * Because the companion is private, matches is reachable only from the enum's own members, and
     * in this code it is read only by colorFromToken.
     */
    private companion object {
        // Built on first use.
        val matches by lazy {
            // Sixteen tokens have resolvers here. A HashMap keyed by the enum gives constant-time
            // lookup, and each lambda is marked @Composable so colorFromToken can invoke it during
            // composition and read the theme's current values.
            hashMapOf<VkColorToken, @Composable () -> Color>(
                AccentBlue to @Composable { VkThemeProvider.colors.accent.blue },
                AccentPurple to @Composable { VkThemeProvider.colors.accent.purple },
                AccentRaspberryPink to @Composable { VkThemeProvider.colors.raspberryPink.accent },
                AccentRed to @Composable { VkThemeProvider.colors.accentExtra.red },
                AccentSecondary to @Composable { VkThemeProvider.colors.accentExtra.secondary },
                BackgroundSecondaryAlpha to @Composable { VkThemeProvider.colors.background.secondaryAlpha },
                BackgroundTertiary to @Composable { VkThemeProvider.colors.background.tertiary },
                BackgroundTertiaryAlpha to @Composable { VkThemeProvider.colors.backgroundTertiary.alpha },
                BackgroundWarning to @Composable { VkThemeProvider.colors.icon.backgroundWarning },
                ImagePlaceholderAlpha to @Composable { VkThemeProvider.colors.imagePlaceholder.alpha },
                LinkContrast to @Composable { VkThemeProvider.colors.link.contrast },
                OverlayPrimary to @Composable { VkThemeProvider.colors.overlay.primary },
                TextLinkThemed to @Composable { VkThemeProvider.colors.text.linkThemed },
                TextLinkTint to @Composable { VkThemeProvider.colors.text.linkTint },
                TextLinkVisited to @Composable { VkThemeProvider.colors.text.linkVisited },
                TextMuted to @Composable { VkThemeProvider.colors.text.muted },
            )
        }
    }
}
