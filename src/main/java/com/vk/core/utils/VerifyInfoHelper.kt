/*
 * Maps a page's verified and trending flags to badge drawables in 20, 16 and 12 dp sizes, and
 * stores those flags as JSON. The 16 and 12 dp builders pick a resource and a tint from the same
 * three-way rule. That rule checks trending with verified first, then trending alone, then
 * verified alone. The tint comes from the theme colour functions, which read lazily cached app
 * colours. The VerifyInfo overloads only unpack the two flags and delegate. The nested serializer
 * writes the flags as 1 or 0, and its parser returns null unless VerifyInfo reports a mark.
 */
package com.vk.core.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import com.vk.core.drawable.TintedDrawable
import com.vk.core.serialize.JsonSerializable
import com.vk.core.util.AppContextHolder
import com.vk.dto.common.VerifyInfo
import com.vk.resources.R
import org.json.JSONObject

object VerifyInfoHelper {
    /**
     * Возвращает иконку-бейдж с контуром
     *
     * Размер: 20dp
     **/
    fun getBadgeDrawable(ctx: Context, info: VerifyInfo): Drawable? {
        // Order matters: the combined case must come first, or a page with both flags would get
        // only the fire badge. Unlike the smaller sizes, no tint is applied here, and a page with
        // no mark yields null rather than an exception.
        return when {
            info.isTrending && info.isVerified -> {
                ContextCompat.getDrawable(ctx, R.drawable.ic_fire_verified_border_20)
            }
            info.isTrending -> {
                ContextCompat.getDrawable(ctx, R.drawable.ic_fire_border_20)
            }
            info.isVerified -> {
                ContextCompat.getDrawable(ctx, R.drawable.ic_verified_border_20)
            }
            else -> {
                null
            }
        }
    }

    /**
     * Возвращает иконку-бейдж
     *
     * Размер: 16dp
     **/
    @JvmOverloads
    fun getIcon16(info: VerifyInfo, ctx: Context, theme: ColorTheme = ColorTheme.normal): Drawable {
        return getIcon16(info.isVerified, info.isTrending, ctx, theme)
    }

    /**
     * Возвращает иконку-бейдж
     *
     * Размер: 16dp
     **/
    @JvmOverloads
    fun getIcon16(
        verified: Boolean,
        trending: Boolean,
        ctx: Context,
        theme: ColorTheme = ColorTheme.normal
    ): Drawable {
        // Callers must check VerifyInfo.has() first, because with both flags false this throws.
        // Example: trending true, verified false and theme light give ic_fire_16 tinted with the
        // fire orange colour.
        val (resId, color) = when {
            trending && verified -> R.drawable.ic_fire_verified_16 to getOutlineColor(theme)
            trending -> R.drawable.ic_fire_16 to getSecondaryColor(theme)
            verified -> R.drawable.ic_verified_16 to getPrimaryColor(theme)
            else -> throw RuntimeException("Use VerifyInfo.has()")
        }

        return TintedDrawable(ContextCompat.getDrawable(ctx, resId), color)
    }

    /**
     * Возвращает иконку-бейдж
     *
     * Размер: 12dp
     **/
    fun getIcon12(info: VerifyInfo, ctx: Context, theme: ColorTheme): Drawable {
        return getIcon12(info.isVerified, info.isTrending, ctx, theme)
    }

    /**
     * Возвращает иконку-бейдж
     *
     * Размер: 12dp
     **/
    fun getIcon12(
        verified: Boolean,
        trending: Boolean,
        ctx: Context,
        theme: ColorTheme = ColorTheme.normal
    ): Drawable {
        // Same selection order and exception as the 16 dp builder, but with the 12 dp resources.
        val (resId, color) = when {
            trending && verified -> R.drawable.ic_fire_verified_12 to getOutlineColor(theme)
            trending -> R.drawable.ic_fire_12 to getSecondaryColor(theme)
            verified -> R.drawable.ic_verified_12 to getPrimaryColor(theme)
            else -> throw RuntimeException("Use VerifyInfo.has()")
        }

        return TintedDrawable(ContextCompat.getDrawable(ctx, resId), color)
    }

    /**
     * Each colour is resolved once from the application context on first use and then kept for the
     * life of the object. The context holder must therefore be set before any badge is tinted.
     */
    private val colorLightBlue by lazy { ContextCompat.getColor(AppContextHolder.context, R.color.light_blue) }
    private val colorAccentBlue by lazy { ContextCompat.getColor(AppContextHolder.context, R.color.accent_blue) }
    private val colorFireOrange by lazy { ContextCompat.getColor(AppContextHolder.context, R.color.fire_orange) }
    private val colorWhite by lazy { ContextCompat.getColor(AppContextHolder.context, R.color.white) }

    fun getPrimaryColor(theme: ColorTheme) = when(theme){
        ColorTheme.normal -> colorAccentBlue
        ColorTheme.light -> colorLightBlue
        // ultraLight uses a fixed ARGB literal instead of a colour resource, and the same literal
        // appears in both the primary and secondary functions.
        ColorTheme.ultraLight -> 0x99FFFFFF.toInt()
        ColorTheme.white -> colorWhite
    }

    fun getSecondaryColor(theme: ColorTheme) = when(theme){
        ColorTheme.normal -> colorFireOrange
        ColorTheme.light ->  colorFireOrange
        ColorTheme.ultraLight -> 0x99FFFFFF.toInt()
        ColorTheme.white -> colorWhite
    }

    /**
     * The outline tint equals the secondary one, so a combined badge is tinted like the trending
     * badge in every theme.
     */
    fun getOutlineColor(theme: ColorTheme) = getSecondaryColor(theme)

    /**
     * The badge to show after a verified or trending name, in the theme's colours; null when the
     * page has neither mark. The legal mark is not drawn apart: it shows as the verified badge.
     */
    fun getVerifiedIcon(
        verifyInfo: VerifyInfo,
        context: Context,
        hintColor: ColorTheme,
        shouldAddLegalCheck: Boolean = false
    ): Drawable? = if (verifyInfo.has()) getIcon16(verifyInfo, context, hintColor) else null

    enum class ColorTheme{
        white,
        normal,
        light,
        ultraLight;
    }

    /**
     * Both flags default to false; such an instance writes zeros, but the parser never returns
     * one.
     */
    class VerifyInfoJSONSerialize(val verified: Boolean = false, val trending: Boolean = false) :
            JsonSerializable {

        override fun toJSONObject(): JSONObject {
            return JSONObject()
                    .put("verified", if (verified) 1 else 0)
                    .put("trending", if (trending) 1 else 0)
        }

        companion object Parser {
            fun parse(json: JSONObject): VerifyInfoJSONSerialize? {
                // Only the exact integer 1 counts as set; a missing key, 0 or any other number
                // reads as false.
                val verified = json.optInt("verified", 0) == 1
                val trending = json.optInt("trending", 0) == 1
                // When VerifyInfo reports no mark, the parser returns null rather than an instance
                // with both flags false.
                if (VerifyInfo(verified, trending).has()) {
                    return VerifyInfoJSONSerialize(verified, trending)
                }

                return null
            }
        }
    }
}
