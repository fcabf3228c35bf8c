/*
 * Walks through the public pieces in order: frame listeners on FrameTaskScheduler, then
 * LocalStorage across two sessions of one user, then a WebBridge call, and finally a
 * CallbackWebViewTracker on a Robolectric WebView. It prints the results instead of asserting
 * them.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

// The README's example, run by: mvn -B test -Dtest=Example
@RunWith(RobolectricTestRunner.class)
public class Example {
    private static void frames(int count) {
        for (int i = 0; i < count; i++) {
            // Each idleFor advances the paused main looper by one frame delay, so one
            // Choreographer frame runs per pass.
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
    }

    @Test
    public void run() throws Exception {
        // Pausing the shadow Choreographer makes frames run only when the test advances the clock.
        ShadowChoreographer.setPaused(true);
        FrameTaskScheduler scheduler = FrameTaskScheduler.getInstance();
        int[] frames = new int[2];
        FrameListener animation = () -> frames[0]++;
        FrameListener counter = () -> frames[1]++;
        scheduler.register(animation);
        scheduler.register(counter);
        // Three frames run with both listeners registered, and the printed counts show both
        // rising.
        frames(3);
        System.out.println("frames: animation " + frames[0] + ", counter " + frames[1]);
        scheduler.unregister(counter);
        frames(3);
        System.out.println("after unregistering counter: animation " + frames[0] + ", counter " + frames[1]);
        scheduler.unregister(animation);

        Context context = RuntimeEnvironment.getApplication();
        LocalStorage morning = new LocalStorage(context, "morning", "player-1");
        morning.write("score", "120");
        LocalStorage evening = new LocalStorage(context, "evening", "player-1");
        evening.write("score", "340");
        // evening sees only its own 340, countOf counts both sessions of player-1, and loadAll
        // with a limit of 10 maps morning and evening to their scores.
        System.out.println("score in evening: " + evening.get("score") + ", sessions with a score: "
                + evening.countOf("score") + ", all: " + evening.loadAll("score", 10));
        evening.remove("score");
        System.out.println("after remove: " + evening.get("score") + ", sessions with a score: " + evening.countOf("score"));

        BridgeCallback callback = payload -> System.out.println("callback: " + payload.getPayload());
        System.out.println("execute(\"ping\"): " + new WebBridge().execute("ping", Arrays.asList((Object) "x"), callback));

        // The arguments are the callback, the script, no prefix list, inject on, report-all off
        // and JavaScript communication on.
        CallbackWebViewTracker tracker = new CallbackWebViewTracker(callback, "window.tracked = true;", null, true, false, true);
        tracker.setPageTag("home");
        WebView webView = new WebView(context);
        // JavaScript must be on before registering, or the view gets neither the interface nor the
        // script.
        webView.getSettings().setJavaScriptEnabled(true);
        tracker.registerWebView(webView);
        System.out.println("script run in the view: " + shadowOf(webView).getLastEvaluatedJavascript());
        // Fetching the injected bridge lets the example act as the page and make its calls.
        WebViewBridge page = (WebViewBridge) shadowOf(webView).getJavascriptInterface("");
        page.sendProperties("{\"width\":320,\"height\":50}");
        tracker.sendWithWindowState(new JSONObject().put("event", "impression"), webView, callback);
        // The report carries its own page tag, which the tracker tests show is removed before
        // delivery.
        tracker.sendReport(new JSONObject().put("clicks", 1).put(JsonKeys.PAGE_TAG, "home"), webView, callback);
        tracker.release();
        // After release this call reaches no callback, as the tracker tests confirm.
        page.sendProperties("{}");
        System.out.println("released: the page's last call reached no callback");
    }
}
