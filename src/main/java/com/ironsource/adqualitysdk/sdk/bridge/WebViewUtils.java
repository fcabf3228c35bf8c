/*
 * Keeps prepared WebViews in a weak set, so being in the set does not stop a view from being
 * garbage-collected.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.webkit.WebView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

final class WebViewUtils {
    static final Set<WebView> PREPARED = Collections.newSetFromMap(new WeakHashMap<WebView, Boolean>());

    static boolean isPrepared(WebView webView) {
        return PREPARED.contains(webView);
    }
}
