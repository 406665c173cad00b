/*
 * Holds the five values of one scroller item, all set once by the constructor and read through
 * final getters. Two items are equal when they are of the same class and all five values match
 * under Objects.equals, so any of them may be null. hashCode mixes the same five values, so equal
 * items hash alike.
 */
package com.vk.superapp.ui.widgets.scroll;

import com.vk.api.generated.superApp.dto.SuperAppBadgeInfoDto;
import com.vk.superapp.api.dto.app.WebImage;

import java.util.Objects;

/**
 * One item of a widget's horizontal scroller: its title, subtitle, icon and badge.
 */
public class Element {
    private final String id;
    private final String title;
    private final String subtitle;
    private final WebImage icon;
    private final SuperAppBadgeInfoDto badgeInfo;

    public Element(String id, String title, String subtitle, WebImage icon, SuperAppBadgeInfoDto badgeInfo) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
        this.badgeInfo = badgeInfo;
    }

    public final String getId() {
        return id;
    }

    public final String getTitle() {
        return title;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final WebImage getIcon() {
        return icon;
    }

    public final SuperAppBadgeInfoDto getBadgeInfo() {
        return badgeInfo;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Comparing classes rather than using instanceof keeps an Element unequal to a subclass
        // instance, such as a VkPayElement with the same five values, whichever side calls equals.
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        Element element = (Element) other;
        return Objects.equals(id, element.id) && Objects.equals(title, element.title) && Objects.equals(subtitle, element.subtitle) && Objects.equals(icon, element.icon) && Objects.equals(badgeInfo, element.badgeInfo);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, title, subtitle, icon, badgeInfo);
    }
}
