package xsna;

import android.content.res.ColorStateList;
import android.widget.ImageView;
import android.widget.TextView;

import com.vk.api.generated.superApp.dto.SuperAppBadgeInfoDto;
import com.vk.core.extensions.ViewExtKt;
import com.vk.superapp.ui.views.CounterType;

import kotlin.text.StringsKt;

/**
 * Binds an item's badge: a counter shows its number (above 99 as "99+" when the type is
 * WITH_PLUS), a text badge its text on its badge image, and a badge of no counter or text only
 * the counter's dot image. The views of the other kinds are hidden; without a badge all are.
 */
public final class CounterBinder {
    private static final int MAX_COUNTER = 99;

    private CounterBinder() {
    }

    public static void bindBadge(SuperAppBadgeInfoDto badgeInfo, CounterType counterType, TextView counterText, ImageView counterImage, TextView badgeText, ImageView badgeImage, Integer textColor, Integer imageTint) {
        Integer counter = badgeInfo != null && badgeInfo.getCounter() != null && badgeInfo.getCounter() > 0 ? badgeInfo.getCounter() : null;
        String text = badgeInfo != null && counter == null && badgeInfo.getText() != null && !StringsKt.isBlank(badgeInfo.getText()) ? badgeInfo.getText() : null;
        if (counter == null) {
            counterText.setText(null);
        } else {
            counterText.setText(counterType == CounterType.WITH_PLUS && counter > MAX_COUNTER ? MAX_COUNTER + "+" : counter.toString());
        }
        ViewExtKt.setVisible(counterText, counter != null);
        ViewExtKt.setVisible(counterImage, badgeInfo != null && counter == null && text == null);
        badgeText.setText(text);
        ViewExtKt.setVisible(badgeText, text != null);
        ViewExtKt.setVisible(badgeImage, text != null);
        if (textColor != null) {
            counterText.setTextColor(textColor);
            badgeText.setTextColor(textColor);
        }
        if (imageTint != null) {
            counterImage.setImageTintList(ColorStateList.valueOf(imageTint));
            badgeImage.setImageTintList(ColorStateList.valueOf(imageTint));
        }
    }

    /**
     * Bit 32 leaves the text colour and bit 64 the image tint as they are.
     */
    public static void bindBadge$default(SuperAppBadgeInfoDto badgeInfo, CounterType counterType, TextView counterText, ImageView counterImage, TextView badgeText, ImageView badgeImage, Integer textColor, Integer imageTint, int mask, Object marker) {
        bindBadge(badgeInfo, counterType, counterText, counterImage, badgeText, badgeImage, (mask & 32) != 0 ? null : textColor, (mask & 64) != 0 ? null : imageTint);
    }
}
