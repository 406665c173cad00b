/*
 * Pairs each warning kind with a type string and with drawable and color resource ids for its icon
 * and that icon's tint. getAll returns a fresh array of both constants in declaration order.
 */
package com.vk.ecomm.common.communities.servicerating.domain.model;

import com.vk.im.R;

public enum CommunityServiceRatingWarningType {
    WARNING("warning", R.drawable.ic_warning, R.color.warning_tint),
    CLOCK("clock", R.drawable.ic_clock, R.color.clock_tint);
    
    /**
     * warningIcon and warningIconTint are Android resource ids, not bitmaps or color values, so
     * they must be resolved through a Context before drawing.
     */
    private final int warningIcon;
    private final int warningIconTint;
    private final String type;

    private CommunityServiceRatingWarningType(String str, int i, int i2) {
        this.type = str;
        this.warningIcon = i;
        this.warningIconTint = i2;
    }

    public static final CommunityServiceRatingWarningType[] getAll() {
        return new CommunityServiceRatingWarningType[]{WARNING, CLOCK};
    }

    public final String getType() {
        return this.type;
    }

    public final int getWarningIcon() {
        return this.warningIcon;
    }

    public final int getWarningIconTint() {
        return this.warningIconTint;
    }
}
