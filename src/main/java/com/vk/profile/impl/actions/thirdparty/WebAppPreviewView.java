package com.vk.profile.impl.actions.thirdparty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vk.core.util.Screen;
import com.vk.imageloader.view.VKImageView;
import com.vk.superapp.api.dto.app.WebApiApplication;
import com.vk.superapp.ui.shimmer.ShimmerFrameLayout;

import java.util.Iterator;

import xsna.DefaultConstructorMarker;
import xsna.Ids;
import xsna.Layouts;
import xsna.ListUtils;
import xsna.ShimmerConfig;
import xsna.StringChecks;
import xsna.ViewUtils;

/**
 * Shows a running shimmer until showApplication swaps it for the app's icon, title and
 * description.
 */
public final class WebAppPreviewView extends ConstraintLayout {
    public WebAppPreviewView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public WebAppPreviewView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        View.inflate(context, Layouts.web_app_preview, this);
        ShimmerFrameLayout shimmerFrameLayout = (ShimmerFrameLayout) findViewById(Ids.shimmer);
        ShimmerConfig.INSTANCE.setup(shimmerFrameLayout);
        // The shimmer runs from construction until showApplication is called.
        shimmerFrameLayout.startShimmer();
    }

    public WebAppPreviewView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    public final void showApplication(WebApiApplication webApiApplication) {
        // The shimmer is stopped before it is hidden, so the animation does not keep running
        // behind the hidden view.
        ShimmerFrameLayout shimmerFrameLayout = (ShimmerFrameLayout) findViewById(Ids.shimmer);
        shimmerFrameLayout.stopShimmer();
        ViewUtils.setVisible(shimmerFrameLayout, false);
        VKImageView vKImageView = (VKImageView) findViewById(Ids.app_icon);
        TextView textView = (TextView) findViewById(Ids.app_title);
        TextView textView2 = (TextView) findViewById(Ids.app_description);
        // 0 is View.VISIBLE. The three content views are shown together.
        Iterator it = ListUtils.listOf(new View[]{vKImageView, textView, textView2}).iterator();
        while (it.hasNext()) {
            ((View) it.next()).setVisibility(0);
        }
        // Looks up the icon at the size for 36dp with no null checks, so a null icon or a null
        // size from findSize throws NullPointerException.
        String iconUrl = webApiApplication.getIcon().findSize(Screen.dp(36)).getUrl();
        vKImageView.setCornerRadius(Screen.dpFloat(10.0f));
        // The corner radius is applied either way, but a blank URL starts no load.
        if (!StringChecks.isBlank(iconUrl)) {
            vKImageView.load(iconUrl);
        }
        textView.setText(webApiApplication.getTitle());
        textView2.setText(webApiApplication.getDescription());
    }
}
