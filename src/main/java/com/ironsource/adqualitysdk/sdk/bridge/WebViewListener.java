/*
 * Receives a bridge's events on the main thread: page loads, the page's properties JSON,
 * navigations with a special-scheme flag, and messages from the page.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.webkit.WebView;

interface WebViewListener {
    void onPageLoaded(WebView webView);

    void onProperties(WebView webView, String json);

    void onNavigation(WebView webView, String url, boolean isSpecialScheme);

    void onMessage(WebView webView, String prefix, String data);
}
