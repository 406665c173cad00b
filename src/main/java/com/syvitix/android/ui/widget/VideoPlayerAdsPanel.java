/*
 * Shows an ad title and button filled from a VideoView.AdsDataProvider. It rebuilds its content
 * from the layout at construction and on each orientation change. Every rebuild replaces the child
 * references, so the data, click listener and button style live in fields and are applied again to
 * the new views.
 */
package com.syvitix.android.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vk.extensions.ViewExtensions;
import com.vk.im.R;
import com.vk.video.view.VideoView;

public class VideoPlayerAdsPanel extends LinearLayout {

    private TextView titleView;
    private AdsButton adsButton;


    private VideoView.AdsDataProvider adsDataProvider;
    private OnClickListener buttonClickListener;
    private int buttonStyle = 0;
    /**
     * This is read in the field initializer, before the constructor inflates the layout, so the
     * first orientation change is compared with the starting orientation.
     */
    private int orientation = getResources().getConfiguration().orientation;

    public VideoPlayerAdsPanel(Context context) {
        this(context, null);
    }

    public VideoPlayerAdsPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerAdsPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    public void setAdsDataProvider(VideoView.AdsDataProvider adsDataProvider) {
        this.adsDataProvider = adsDataProvider;
        updateAds();
    }

    private void updateAds() {
        if (adsDataProvider != null) {
            titleView.setText(adsDataProvider.getTitle());
            adsButton.setText(adsDataProvider.getSubtitle());
            // The duration is in seconds, and only ads shorter than 5 s set a delay: 3 gives 3000
            // ms, while 10 leaves the button's delay unset.
            int durationMs = adsDataProvider.getDuration() * 1000;
            if (durationMs < 5000) {
                adsButton.setAnimationDelay(durationMs);
            }
        }
    }

    public void onOrientationChanged(Configuration newConfig) {
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
            inflateLayout(getContext());
        }
    }

    public void setButtonOnClickListener(OnClickListener listener) {
        // The listener is stored rather than set on the button, so it survives re-inflation; the
        // button's own listener reads it when clicked.
        buttonClickListener = listener;
    }

    private void inflateLayout(Context context) {
        // Clearing first leaves only one inflated copy after an orientation change.
        removeAllViews();

        // The layout is inflated without a parent, so its layout params are set by hand before it
        // is added.
        View view = inflate(context, R.layout.video_player_ads_panel, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(view);

        titleView = (TextView) view.findViewById(R.id.ads_title);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the panel body, outside the button, calls onDetached on the provider.
                if (ViewExtensions.shouldIgnoreClick()) return;
                Context context = v.getContext();
                if (context != null && adsDataProvider != null) {
                    adsDataProvider.onDetached(context);
                }
            }
        });


        adsButton = (AdsButton) view.findViewById(R.id.ads_button);
        adsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewExtensions.shouldIgnoreClick()) {
                    return;
                }
                Context context = v.getContext();
                if (context != null && adsDataProvider != null) {
                    adsDataProvider.prepare(context);
                }
                if (buttonClickListener != null) {
                    buttonClickListener.onClick(v);
                }
            }
        });
        adsButton.setAnimationEnabled(false);
        // Once the button has reported style 1, each new button gets that style directly;
        // otherwise the listener records whatever style the new button reports.
        if (buttonStyle == 1) {
            adsButton.setStyle(1);
        } else {
            adsButton.setStyleChangeListener(new AdsButton.StyleChangeListener() {
                @Override
                public void onStyleChanged(int style) {
                    buttonStyle = style;
                }
            });
        }

        // Fills the new views with the current provider's data.
        updateAds();
    }
}
