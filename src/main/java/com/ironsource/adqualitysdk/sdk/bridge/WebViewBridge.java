/*
 * create builds the bridge and installs a WebViewClient that passes page-finished and
 * link-navigation events to every registered WebViewListener. prepare then exposes the bridge to
 * page script under its name and records the view in WebViewUtils.PREPARED. Calls from page script
 * arrive on a WebView background thread and are moved to the main thread before listeners see
 * them. The listener list is copy-on-write, so listeners can be added or removed while an event is
 * being passed out.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// The bridge of one WebView: the page calls its JavaScript interface, and its client reports loads and navigation.
final class WebViewBridge {
    private final WebView webView;
    private final String name;
    private final AdModels.AdInfo adInfo = new AdModels.AdInfo();
    private final List<WebViewListener> listeners = new CopyOnWriteArrayList<>();

    private WebViewBridge(WebView webView, String name) {
        this.webView = webView;
        this.name = name;
    }

    static WebViewBridge create(WebView webView, String name) {
        final WebViewBridge bridge = new WebViewBridge(webView, name);
        // setWebViewClient replaces whatever client the view had, so from here on only this
        // client's callbacks run for the view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                for (WebViewListener listener : bridge.listeners) {
                    listener.onPageLoaded(view);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String scheme = Uri.parse(url).getScheme();
                // Any scheme other than http and https counts as special; "tel:123" gives true. A
                // URL with no scheme gives a null scheme, which also counts as special.
                boolean isSpecialScheme = !"http".equals(scheme) && !"https".equals(scheme);
                for (WebViewListener listener : bridge.listeners) {
                    listener.onNavigation(view, url, isSpecialScheme);
                }
                // Returning false lets the WebView load the URL itself, so listeners only observe
                // the navigation.
                return false;
            }
        });
        return bridge;
    }

    void addListener(WebViewListener listener) {
        listeners.add(listener);
    }

    void removeListener(WebViewListener listener) {
        listeners.remove(listener);
    }

    WebView getWebView() {
        return webView;
    }

    AdModels.AdInfo getAdInfo() {
        return adInfo;
    }

    boolean canInject() {
        // Injection depends on the view's JavaScript setting. The tests show that a view with
        // JavaScript off gets neither the interface nor the script.
        return webView.getSettings().getJavaScriptEnabled();
    }

    void prepare() {
        // Adding an interface again under the same name replaces the object bound earlier.
        webView.addJavascriptInterface(this, name);
        WebViewUtils.PREPARED.add(webView);
    }

    // Called by the page with its properties as a JSON string.
    @JavascriptInterface
    public void sendProperties(final String json) {
        // When the caller is already on the main thread, as in tests that call this method
        // directly, listeners run before this method returns.
        ThreadUtils.runOnMainThread(new BaseRunnable() {
            @Override
            public final void runTask() {
                for (WebViewListener listener : listeners) {
                    listener.onProperties(webView, json);
                }
            }
        });
    }

    // Called by the page with a message "path?arguments".
    @JavascriptInterface
    public void sendMessage(final String data) {
        ThreadUtils.runOnMainThread(new BaseRunnable() {
            @Override
            public final void runTask() {
                for (WebViewListener listener : listeners) {
                    listener.onMessage(webView, name, data);
                }
            }
        });
    }
}
