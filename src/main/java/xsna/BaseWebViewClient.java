package xsna;

import android.webkit.WebViewClient;

/**
 * The base of the app's web view clients: the system's client, whose callbacks a screen overrides.
 */
public class BaseWebViewClient extends WebViewClient {
}
