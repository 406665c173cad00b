/*
 * A preview block for a web application that starts as an animated shimmer placeholder and
 * switches to the app's icon, title and description when showApplication is called. The
 * constructor inflates the layout and starts the shimmer. showApplication stops and hides the
 * shimmer, makes the three content views visible and fills them. Views are looked up by id on each
 * call and not kept in fields.
 */
package com.vk.profile.impl.actions.thirdparty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vk.core.util.Screen;
import com.vk.imageloader.view.VKImageView;
import com.vk.imageloader.view.VKImageViewLoadingKt;
import com.vk.superapp.api.dto.app.WebApiApplication;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;
import profile.R;
import xsna.ShimmerConfig;
import xsna.ViewUtils;

public final class WebAppPreviewView extends ConstraintLayout {
    public WebAppPreviewView(Context context, AttributeSet attributeSet) {
        // Mask 4 selects the default style of 0 and keeps the given attributes.
        this(context, attributeSet, 0, 4, null);
    }

    public WebAppPreviewView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Inflated with this view as its root, so the shimmer can be found by id straight
        // afterwards.
        View.inflate(context, R.layout.web_app_preview, this);
        ShimmerFrameLayout shimmerFrameLayout = (ShimmerFrameLayout) findViewById(R.id.shimmer);
        ShimmerConfig.INSTANCE.setup(shimmerFrameLayout);
        shimmerFrameLayout.startShimmer();
    }

    public WebAppPreviewView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    public final void showApplication(WebApiApplication webApiApplication) {
        ShimmerFrameLayout shimmerFrameLayout = (ShimmerFrameLayout) findViewById(R.id.shimmer);
        // The shimmer is stopped as well as hidden, so its animation does not go on running behind
        // the content.
        shimmerFrameLayout.stopShimmer();
        ViewUtils.setVisible(shimmerFrameLayout, false);
        VKImageView vKImageView = (VKImageView) findViewById(R.id.app_icon);
        TextView textView = (TextView) findViewById(R.id.app_title);
        TextView textView2 = (TextView) findViewById(R.id.app_description);
        Iterator it = CollectionsKt.listOf(new View[]{vKImageView, textView, textView2}).iterator();
        while (it.hasNext()) {
            ((View) it.next()).setVisibility(0);
        }
        // The app's icon as it comes; an app without one keeps the empty image.
        String iconUrl = webApiApplication.getIcon();
        // The 10dp corner radius is applied whether or not an icon is loaded.
        vKImageView.setCornerRadius(Screen.dp(10.0f));
        if (iconUrl != null && !StringsKt.isBlank(iconUrl)) {
            VKImageViewLoadingKt.load(vKImageView, iconUrl);
        }
        // Title and description are set on every call, so calling it again with another app
        // replaces both.
        textView.setText(webApiApplication.getTitle());
        textView2.setText(webApiApplication.getDescription());
    }
}
