/*
 * Shows a policy page from a feature config in a WebView, with a loading spinner, an error view
 * with retry, and a switch whose taps are passed to a presenter. onViewCreated reads the URL,
 * starts the presenter, wires each view and then loads the page. The web view client reports
 * finished loads and errors through the pageLoaded and pageError flags, and updateViewVisibility
 * turns those flags into which of the spinner, error view or web view is visible. A tap on the
 * switch hides it behind a small spinner until showEnabled or showError puts it back.
 */
package com.vk.assistants.marusia.policies;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.vk.common.links.LaunchContext;
import com.vk.core.extensions.ViewExtKt;
import com.vk.core.fragments.BaseFragment;
import com.vk.core.ui.themes.ThemeHelper;
import com.vk.core.ui.themes.Themes;
import com.vk.im.R;
import com.vk.lists.DefaultErrorView;
import com.vk.navigation.Navigator;
import com.vk.toggle.FeaturesHelper;

import xsna.BaseWebViewClient;
import android.widget.Toast;
import xsna.LinksBridge;
import kotlin.jvm.internal.Intrinsics;
import xsna.PoliciesFeature;
import xsna.PoliciesPresenter;
import xsna.PoliciesView;

public final class MarusiaPoliciesFragment extends BaseFragment implements PoliciesView {
    /**
     * Created with this fragment as its view; started in onViewCreated and notified in
     * onDestroyView.
     */
    public final PoliciesPresenter presenter = new MarusiaPoliciesPresenter(this);
    /**
     * Set only by readPolicyUrl; stays null when the feature config gives no URL.
     */
    public String policyUrl;
    /**
     * The two load flags read by updateViewVisibility; both false means the page is still loading.
     */
    public boolean pageError;
    public boolean pageLoaded;
    /**
     * View fields stay null until onViewCreated assigns them, which is why every use checks for
     * null first.
     */
    public WebView webView;
    public ProgressBar loadingProgressBar;
    public DefaultErrorView errorView;
    public SwitchCompat policySwitch;
    public ProgressBar switchProgressBar;

    @Override
    public void showEnabled(boolean enabled) {
        SwitchCompat switchCompat = this.policySwitch;
        if (switchCompat != null) {
            switchCompat.setChecked(enabled);
        }
        SwitchCompat switchCompat2 = this.policySwitch;
        if (switchCompat2 != null) {
            ViewExtKt.show(switchCompat2);
        }
        ProgressBar progressBar = this.switchProgressBar;
        if (progressBar != null) {
            ViewExtKt.setVisible(progressBar, false);
        }
    }

    @Override
    public void showError() {
        Context context = getContext();
        if (context != null) {
            Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
        }
        SwitchCompat switchCompat = this.policySwitch;
        if (switchCompat != null) {
            ViewExtKt.show(switchCompat);
        }
        ProgressBar progressBar = this.switchProgressBar;
        if (progressBar != null) {
            ViewExtKt.setVisible(progressBar, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.marusia_policies_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        // The presenter is notified only after the base class has torn the view down.
        super.onDestroyView();
        this.presenter.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before setupWebView: the client copies policyUrl into expectedUrl when it is
        // built, so a later read would leave expectedUrl null and no load callback would match.
        readPolicyUrl();
        this.presenter.start();
        WebView webView = (WebView) view.findViewById(R.id.marusia_policies_web_view);
        setupWebView(webView);
        this.webView = webView;
        setupToolbar((Toolbar) view.findViewById(R.id.marusia_policies_toolbar));
        this.loadingProgressBar = (ProgressBar) view.findViewById(R.id.marusia_policies_progress);
        View findViewById = view.findViewById(R.id.marusia_policies_error_view);
        // Each setup helper wires its view before the field is stored; the listeners it installs
        // read fields through the fragment when the event fires.
        setupErrorView((DefaultErrorView) findViewById);
        this.errorView = (DefaultErrorView) findViewById;
        this.switchProgressBar = (ProgressBar) view.findViewById(R.id.marusia_policies_switch_progress);
        View findViewById2 = view.findViewById(R.id.marusia_policies_switch);
        setupSwitch((SwitchCompat) findViewById2);
        this.policySwitch = (SwitchCompat) findViewById2;
        // The page is loaded last, once every view and the client are in place, so the load
        // callbacks find the fields set.
        WebView wv = this.webView;
        if (wv != null) {
            String str = this.policyUrl;
            wv.loadUrl(str != null ? str : null);
        }
    }

    /**
     * Maps the flags to one visible widget: neither flag shows the spinner, pageLoaded shows the
     * web view and wins over pageError, and pageError alone shows the error view. For example,
     * after a retry both flags are false, so only the spinner is visible.
     */
    public final void updateViewVisibility() {
        boolean z = this.pageLoaded;
        if (!z && !this.pageError) {
            ProgressBar progressBar = this.loadingProgressBar;
            if (progressBar != null) {
                ViewExtKt.setVisible(progressBar, true);
            }
            DefaultErrorView defaultErrorView = this.errorView;
            if (defaultErrorView != null) {
                ViewExtKt.setVisible(defaultErrorView, false);
            }
            WebView webView = this.webView;
            if (webView != null) {
                ViewExtKt.setVisible(webView, false);
                return;
            }
            return;
        }
        if (z) {
            ProgressBar progressBar2 = this.loadingProgressBar;
            if (progressBar2 != null) {
                ViewExtKt.setVisible(progressBar2, false);
            }
            DefaultErrorView defaultErrorView2 = this.errorView;
            if (defaultErrorView2 != null) {
                ViewExtKt.setVisible(defaultErrorView2, false);
            }
            WebView webView2 = this.webView;
            if (webView2 != null) {
                ViewExtKt.setVisible(webView2, true);
                return;
            }
            return;
        }
        if (this.pageError) {
            ProgressBar progressBar3 = this.loadingProgressBar;
            if (progressBar3 != null) {
                ViewExtKt.setVisible(progressBar3, false);
            }
            DefaultErrorView defaultErrorView3 = this.errorView;
            if (defaultErrorView3 != null) {
                ViewExtKt.setVisible(defaultErrorView3, true);
            }
            WebView webView3 = this.webView;
            if (webView3 != null) {
                ViewExtKt.setVisible(webView3, false);
            }
        }
    }

    /**
     * When the config or its URL is absent the activity navigates up and policyUrl keeps its
     * previous value.
     */
    public final void readPolicyUrl() {
        PoliciesFeature feature = PoliciesFeature.from(FeaturesHelper.INSTANCE.marusiaPoliciesConfig());
        String url = feature != null ? feature.getUrl() : null;
        if (url != null) {
            this.policyUrl = url;
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                activity.onNavigateUp();
            }
        }
    }

    public final void setupToolbar(Toolbar toolbar) {
        // The back arrow is tinted with the theme's primary text color; tapping it navigates up
        // the same way a missing URL does.
        toolbar.setNavigationIcon(Themes.tintedDrawable(R.drawable.ic_arrow_back_24, android.R.attr.textColorPrimary));
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(this, view));
    }

    public static final void onNavigationClick(MarusiaPoliciesFragment fragment, View view) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.onNavigateUp();
        }
    }

    public final void setupErrorView(DefaultErrorView view) {
        view.setErrorTextColor(ThemeHelper.resolveColor(android.R.attr.textColorSecondary));
        view.setRetryClickListener(() -> onRetryClick(this));
    }

    /**
     * Restarts the load of policyUrl and clears both flags, so the screen drops back to the
     * spinner until the client sets a flag again.
     */
    public static final void onRetryClick(MarusiaPoliciesFragment fragment) {
        WebView webView = fragment.webView;
        if (webView != null) {
            String str = fragment.policyUrl;
            webView.loadUrl(str != null ? str : null);
        }
        fragment.pageLoaded = false;
        fragment.pageError = false;
        fragment.updateViewVisibility();
    }

    public final void setupSwitch(final SwitchCompat switchCompat) {
        switchCompat.setOnClickListener(view -> onSwitchClick(this, switchCompat, view));
    }

    /**
     * By the time a click listener runs, the switch has already toggled, so isChecked is the new
     * state sent to the presenter; the switch then stays hidden behind its spinner until
     * showEnabled or showError restores it.
     */
    public static final void onSwitchClick(MarusiaPoliciesFragment fragment, SwitchCompat switchCompat, View view) {
        fragment.presenter.onToggle(switchCompat.isChecked());
        ViewExtKt.hide(switchCompat);
        ProgressBar progressBar = fragment.switchProgressBar;
        if (progressBar != null) {
            ViewExtKt.setVisible(progressBar, true);
        }
    }

    public final void setupWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(-1);
        settings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new BaseWebViewClient() {
            // URL whose load callbacks count; starts as policyUrl and follows every URL passed to
            // shouldOverrideUrlLoading.
            public String expectedUrl;

            {
                this.expectedUrl = MarusiaPoliciesFragment.this.policyUrl;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A finish for another URL, or one that arrives after an error, leaves the flags
                // alone so the error view stays up.
                if (Intrinsics.areEqual(this.expectedUrl, url) && !MarusiaPoliciesFragment.this.pageError) {
                    MarusiaPoliciesFragment.this.pageLoaded = true;
                    MarusiaPoliciesFragment.this.updateViewVisibility();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (Intrinsics.areEqual(this.expectedUrl, failingUrl)) {
                    // pageError is set only if the page has not loaded yet, so a failure after a
                    // successful load keeps the loaded page on screen.
                    MarusiaPoliciesFragment.this.pageError = !MarusiaPoliciesFragment.this.pageLoaded;
                    MarusiaPoliciesFragment.this.updateViewVisibility();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Same rule as the older callback; a null request turns into the text "null"
                // before it is compared with expectedUrl.
                String strValueOf = String.valueOf(request != null ? request.getUrl() : null);
                if (Intrinsics.areEqual(this.expectedUrl, strValueOf)) {
                    MarusiaPoliciesFragment.this.pageError = !MarusiaPoliciesFragment.this.pageLoaded;
                    MarusiaPoliciesFragment.this.updateViewVisibility();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = String.valueOf(request != null ? request.getUrl() : null);
                // expectedUrl is updated before the check, for external links as well as for the
                // policy URL.
                this.expectedUrl = url;
                String str = MarusiaPoliciesFragment.this.policyUrl;
                if (str == null) {
                    str = null;
                }
                // Only a request for the exact policy URL is handed to the base client's handling.
                if (Intrinsics.areEqual(url, str)) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                // Links leading away from the policy page are opened outside the web view
                Context context = MarusiaPoliciesFragment.this.getContext();
                if (context != null) {
                    // Without an attached context the link is dropped, but returning true still
                    // keeps the web view from loading it.
                    LinksBridge.get().getLinkOpener().open(context, url, LaunchContext.create(), null, null);
                }
                return true;
            }
        });
    }

    /**
     * Navigator for this fragment that sets the no_bottom_navigation argument to true.
     */
    public static final class PoliciesLauncher extends Navigator {
        public PoliciesLauncher() {
            super(MarusiaPoliciesFragment.class);
            args.putBoolean("no_bottom_navigation", true);
        }
    }
}
