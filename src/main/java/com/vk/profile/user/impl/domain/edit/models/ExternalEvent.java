/*
 * Groups event types under one marker interface. Empty carries nothing. Each UiEvent subtype wraps
 * a single payload: a passport page, a profile, highlight text and area, text, a setting or a url.
 * DismissedEvent carries none. ShowSnackbar carries resource ids, a duration and a ShowType. No
 * type overrides equals, so two events with equal payloads are still distinct objects.
 */
package com.vk.profile.user.impl.domain.edit.models;

import android.graphics.RectF;

import com.vk.auth.utils.VkPassportPage;
import com.vk.core.snackbar.VkSnackbar;
import com.vk.dto.user.UserProfile;

import xsna.DefaultConstructorMarker;

public interface ExternalEvent {
    /**
     * Carries no state.
     */
    public final class Empty implements ExternalEvent {
    }

    public interface UiEvent extends ExternalEvent {
        public final class PassportPageEvent implements ExternalEvent.UiEvent {
            public final VkPassportPage page;

            public PassportPageEvent(VkPassportPage vkPassportPage) {
                this.page = vkPassportPage;
            }

            public final VkPassportPage getPage() {
                return this.page;
            }
        }

        public final class ProfileUpdated implements ExternalEvent.UiEvent {
            public final UserProfile profile;

            public ProfileUpdated(UserProfile userProfile) {
                this.profile = userProfile;
            }

            public final UserProfile getProfile() {
                return this.profile;
            }
        }

        /**
         * Both fields may be null, which is exactly what the no-argument constructor produces.
         */
        public final class HighlightEvent implements ExternalEvent.UiEvent {
            public final String text;
            public final RectF rect;

            public HighlightEvent() {
                // Mask 3 sets both bits, so text and rect both default to null.
                this(null, null, 3, null);
            }

            public HighlightEvent(String text, RectF rectF) {
                this.text = text;
                this.rect = rectF;
            }

            /**
             * Bit 1 of mask replaces text with null and bit 2 replaces rectF with null.
             */
            public HighlightEvent(String text, RectF rectF, int mask, DefaultConstructorMarker defaultConstructorMarker) {
                this((mask & 1) != 0 ? null : text, (mask & 2) != 0 ? null : rectF);
            }

            public final RectF getRect() {
                return this.rect;
            }

            public final String getText() {
                return this.text;
            }
        }

        public final class TextEvent implements ExternalEvent.UiEvent {
            public final String text;

            public TextEvent(String text) {
                this.text = text;
            }

            public final String getText() {
                return this.text;
            }
        }

        public final class ProfileSettingEvent implements ExternalEvent.UiEvent {
            public final ProfileSettingType setting;

            public ProfileSettingEvent(ProfileSettingType profileSettingType) {
                this.setting = profileSettingType;
            }

            public final ProfileSettingType getSetting() {
                return this.setting;
            }
        }

        public final class UrlEvent implements ExternalEvent.UiEvent {
            public final String url;

            public UrlEvent(String url) {
                this.url = url;
            }

            public final String getUrl() {
                return this.url;
            }
        }

        public final class DismissedEvent implements ExternalEvent.UiEvent {
            /**
             * The class has no fields, so this shared instance carries all the information any
             * instance could.
             */
            public static final DismissedEvent INSTANCE = new DismissedEvent();
        }
    }

    public final class ShowSnackbar implements ExternalEvent {
        public final ShowType type;
        /**
         * messageRes, actionRes and iconRes hold resource ids exactly as given, with no checking.
         */
        public final int messageRes;
        public final int actionRes;
        public final int iconRes;
        public final int duration;

        public enum ShowType {
            Window,
            ViewGroup,
            None;

            /**
             * Returns a new array on each call, in declaration order.
             */
            public static final ShowType[] all() {
                ShowType[] types = {Window, ViewGroup, None};

                return types;
            }
        }

        public ShowSnackbar(ShowType showType, int messageRes, int actionRes, int iconRes, int duration) {
            this.type = showType;
            this.messageRes = messageRes;
            this.actionRes = actionRes;
            this.iconRes = iconRes;
            this.duration = duration;
        }

        public ShowSnackbar(ShowType showType, int messageRes, int actionRes, int iconRes, int duration, int mask, DefaultConstructorMarker defaultConstructorMarker) {
            // Bit 1 of mask substitutes ShowType.None and bit 16 substitutes VkSnackbar.r.d() as
            // the duration. Bits 2, 4 and 8 are not checked, so the three resource ids always pass
            // through. For example, mask 17 keeps messageRes, actionRes and iconRes but replaces
            // both type and duration.
            this((mask & 1) != 0 ? ShowType.None : showType, messageRes, actionRes, iconRes, (mask & 16) != 0 ? VkSnackbar.r.d() : duration);
        }

        public final int getMessageRes() {
            return this.messageRes;
        }

        public final int getActionRes() {
            return this.actionRes;
        }

        public final int getDuration() {
            return this.duration;
        }

        public final int getIconRes() {
            return this.iconRes;
        }

        public final ShowType getType() {
            return this.type;
        }
    }
}
