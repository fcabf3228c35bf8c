/*
 * Drives CallbackWebViewTracker against Robolectric WebViews and collects every delivered
 * SessionPayload in received. The tests cover the path of page properties to the callback and how
 * it ends at release, and a view with JavaScript off. They also cover the script running again
 * after a page load and a layout change, the page tag on events versus reports, and navigation
 * filtered by report-all and URL prefixes.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewTrackerTest {
    private static final String SCRIPT = "window.tracked = true;";
    private final List<SessionPayload> received = new ArrayList<>();

    private CallbackWebViewTracker tracker(boolean reportAll, List<String> prefixes) {
        // received::add is the single BridgeCallback. The other arguments are the script, the
        // prefixes, inject on, the given report-all flag and JavaScript communication on.
        CallbackWebViewTracker tracker = new CallbackWebViewTracker(received::add, SCRIPT, prefixes, true, reportAll, true);
        tracker.setPageTag("home");
        return tracker;
    }

    private static WebView webView(boolean javaScript) {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        webView.getSettings().setJavaScriptEnabled(javaScript);
        return webView;
    }

    @Test
    public void pagePropertiesReachTheCallbackUntilRelease() throws Exception {
        CallbackWebViewTracker tracker = tracker(false, null);
        WebView webView = webView(true);
        tracker.registerWebView(webView);
        // Registering the first view again together with a second view must keep the first as the
        // one getWebView returns.
        tracker.registerWebViews(Arrays.asList(webView, webView(true)));
        assertSame(webView, tracker.getWebView());
        assertEquals(SCRIPT, shadowOf(webView).getLastEvaluatedJavascript());
        WebViewBridge bridge = (WebViewBridge) shadowOf(webView).getJavascriptInterface("");
        assertNotNull(bridge);

        // sendProperties is called on the main thread here, so listeners run inline and the
        // payload is present immediately.
        bridge.sendProperties("{\"width\":320}");
        assertEquals(1, received.size());
        JSONObject payload = received.get(0).getPayload();
        // The properties arrive as the raw JSON string under data, with type set to properties and
        // the page tag at the top level.
        assertEquals("{\"width\":320}", payload.getJSONObject(JsonKeys.DATA).getString(JsonKeys.PROPERTIES));
        assertEquals(JsonKeys.PROPERTIES_TYPE, payload.getJSONObject(JsonKeys.DATA).getString(JsonKeys.TYPE));
        assertEquals("home", payload.getString(JsonKeys.PAGE_TAG));
        assertNotNull(received.get(0).getId());

        // After release the bridge's calls no longer reach the callback, and getWebView returns
        // null.
        tracker.release();
        bridge.sendProperties("{}");
        assertEquals(1, received.size());
        assertNull(tracker.getWebView());
    }

    @Test
    public void javaScriptOffGetsNeitherInterfaceNorScript() {
        WebView webView = webView(false);
        tracker(false, null).registerWebView(webView);
        assertNull(shadowOf(webView).getJavascriptInterface(""));
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        assertFalse(WebViewUtils.isPrepared(webView));
    }

    @Test
    public void pageLoadAndLayoutChangePrepareTheViewAgainWithOneInterface() {
        WebView webView = webView(true);
        tracker(false, null).registerWebView(webView);
        assertTrue(WebViewUtils.isPrepared(webView));
        // Removing the interface shows that the later page load and layout change re-run only the
        // script; the interface is still absent at the end.
        webView.removeJavascriptInterface("");

        // Evaluating another script first means the later equality proves the tracker ran SCRIPT
        // again.
        webView.evaluateJavascript("other", null);
        // This fires the client's page-load callbacks, after which SCRIPT is evaluated again.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        webView.loadUrl("https://page.test/");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SCRIPT, shadowOf(webView).getLastEvaluatedJavascript());

        webView.evaluateJavascript("other", null);
        for (View.OnLayoutChangeListener listener : shadowOf(webView).getOnLayoutChangeListeners()) {
            // Sending every layout-change listener a resize to 100 by 200 also makes the tracker
            // evaluate SCRIPT again.
            listener.onLayoutChange(webView, 0, 0, 100, 200, 0, 0, 0, 0);
        }
        assertEquals(SCRIPT, shadowOf(webView).getLastEvaluatedJavascript());
        assertNull(shadowOf(webView).getJavascriptInterface(""));
    }

    @Test
    public void eventsCarryWindowStateAndPageTagWhileReportsDropTheTag() throws Exception {
        CallbackWebViewTracker tracker = tracker(false, null);
        WebView webView = webView(true);
        BridgeCallback callback = received::add;
        // The view is not attached to a window, so WINDOW_ATTACHED is false, and the event carries
        // the home page tag.
        tracker.sendWithWindowState(new JSONObject(), webView, callback);
        JSONObject event = received.get(0).getPayload();
        assertFalse(event.getBoolean(JsonKeys.WINDOW_ATTACHED));
        assertEquals("home", event.getString(JsonKeys.PAGE_TAG));

        // The report's own page tag is removed before delivery, while other fields such as clicks
        // stay.
        tracker.sendReport(new JSONObject().put(JsonKeys.PAGE_TAG, "home").put("clicks", 2), webView, callback);
        JSONObject report = received.get(1).getPayload();
        assertFalse(report.has(JsonKeys.PAGE_TAG));
        assertEquals(2, report.getInt("clicks"));
    }

    @Test
    public void navigationIsNotSentWhileReportAllIsOffOrNoPrefixMatches() {
        WebView quiet = webView(true);
        tracker(false, null).registerWebView(quiet);
        WebView filtered = webView(true);
        // This tracker reports navigations, but only for URLs that start with the given prefix.
        tracker(true, Arrays.asList("https://ads.")).registerWebView(filtered);

        // The client returns false in both cases, so the view loads the URL. With report-all off
        // or no matching prefix, nothing reaches received.
        assertFalse(shadowOf(quiet).getWebViewClient().shouldOverrideUrlLoading(quiet, "https://ads.test/page"));
        assertFalse(shadowOf(filtered).getWebViewClient().shouldOverrideUrlLoading(filtered, "https://other.test/"));
        assertTrue(received.isEmpty());
    }
}
