/*
 * Evaluates the configured script in a WebView on attach, and only when JavaScript communication
 * is enabled. The result callback is null, so the script's value is discarded.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.webkit.WebView;

final class WebViewHelper {
    private final String jsScript;
    private final boolean isJsCommEnabled;

    WebViewHelper(String jsScript, boolean isJsCommEnabled) {
        this.jsScript = jsScript;
        this.isJsCommEnabled = isJsCommEnabled;
    }

    void onAttached(WebView webView) {
        if (isJsCommEnabled) {
            webView.evaluateJavascript(jsScript, null);
        }
    }
}
