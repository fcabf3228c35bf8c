/*
 * A WebViewTracker subclass. Its constructor stores the callback first and then runs configure
 * with the script, the allowed URL prefixes and the inject, report-all and
 * JavaScript-communication flags. resolveTarget ignores the view it is given.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.webkit.WebView;

import java.util.List;

// The tracker a caller makes: every view's events and reports go to the one callback it is given.
public final class CallbackWebViewTracker extends WebViewTracker<BridgeCallback> {
    private final BridgeCallback callback;

    public CallbackWebViewTracker(BridgeCallback callback, String jsScript, List<String> allowedPrefixes,
            boolean injectEnabled, boolean reportAll, boolean isJsCommEnabled) {
        this.callback = callback;
        configure(jsScript, allowedPrefixes, injectEnabled, reportAll, isJsCommEnabled);
    }

    @Override
    BridgeCallback resolveTarget(WebView wv) {
        return callback;
    }
}
