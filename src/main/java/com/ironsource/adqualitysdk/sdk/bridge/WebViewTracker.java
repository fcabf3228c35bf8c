/*
 * Attaches a script bridge and a listener to each registered WebView, then turns page callbacks
 * into JSON reports sent through the inherited TrackerBase send paths. registerWebView creates one
 * WebViewBridge per view and stores it in a weak map keyed by that view. It also adds a fresh
 * listener and a layout listener, then prepares the view for script injection. configure supplies
 * the flags, prefix list and helper that prepareView and the listeners read; until it runs,
 * injectEnabled and reportAll are false, so views are not prepared and navigations are not
 * reported. The first registered bridge is kept apart and supplies getWebView and the ad info for
 * reports, and release detaches everything and clears that shared state.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the per-view target that subclasses return from resolveTarget and that every send path
 * passes along as the callback argument.
 */
public abstract class WebViewTracker<T> extends TrackerBase implements View.OnLayoutChangeListener {

    /**
     * Passed to KeyStreamDecoder.prepare and multiplied into each character's mask in decode.
     */
    private static long CIPHER_KEY = -2332412796047711140L;

    /**
     * Created by configure; prepareView notifies it each time a view passes the injection check.
     */
    private WebViewHelper webViewHelper;

    /**
     * Gates all work in prepareView; false until configure sets it.
     */
    private boolean injectEnabled;
    /**
     * Gates onNavigation; when false no navigation is ever reported.
     */
    private boolean reportAll;
    /**
     * Returned by getPageTag for every view, whatever object is asked about.
     */
    private String pageTag;
    /**
     * Null or empty means every navigation URL is reported when reportAll is set; otherwise only
     * URLs starting with one of these prefixes are reported.
     */
    private List<String> allowedPrefixes;
    /**
     * Holds the first bridge registered; getAdInfo and getWebView read it, and it stays until
     * release even when more views are added.
     */
    private WebViewBridge webViewBridge;
    /**
     * Weak keys let a view be collected without release, and containsKey here is how
     * registerWebView skips duplicates.
     */
    private Map<WebView, WebViewBridge> bridgesByView = new WeakHashMap<>();
    /**
     * One listener per registered view, kept so release can remove them from the bridges.
     */
    private List<WebViewListener> callbacks = new ArrayList<>();

    /**
     * Builds a new listener for each registered view; it reads the tracker's current flags and
     * prefix list at callback time, so a later configure call also affects views registered
     * earlier.
     */
    private WebViewListener createCallback() {
        return new WebViewListener() {
            private static int TABLE_OFFSET = 273;
            private static boolean USE_CHARS = true;
            private static boolean USE_BYTES = true;
            private static char[] TABLE = {};
            // KEY_A to KEY_D are the four round-key characters mixed into every decodeBlock round.
            private static char KEY_A = '\uf3cc';
            private static char KEY_D = '\uca02';
            private static char KEY_B = '\u95fa';
            private static char KEY_C = '\u799a';

            // Decodes an obfuscated string constant by reverse table lookup.
            private static String decodeIndexed(int offset, String chars, int[] codes, String bytesSource) {
                byte[] bytes;
                try {
                    bytes = bytesSource != null ? bytesSource.getBytes("") : null;
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
                char[] charCodes = chars != null ? chars.toCharArray() : null;
                String result;
                // Decoder progress lives in static fields of IndexDecoderState, so the whole
                // decode holds its lock to keep concurrent calls from overwriting index and
                // length.
                synchronized (IndexDecoderState.LOCK) {
                    char[] table = TABLE;
                    int tableOffset = TABLE_OFFSET;
                    // USE_BYTES takes precedence over USE_CHARS, and the int array is used only
                    // when both are false; with both set true, only the byte branch runs.
                    if (USE_BYTES) {
                        char[] out = new char[IndexDecoderState.length = bytes.length];
                        IndexDecoderState.index = 0;
                        while (IndexDecoderState.index < IndexDecoderState.length) {
                            int position = IndexDecoderState.index;
                            int last = IndexDecoderState.length - 1;
                            int current = IndexDecoderState.index;
                            // Output is built in reverse: for three inputs, positions 0, 1 and 2
                            // read inputs 2, 1 and 0; each input plus offset indexes the table,
                            // and tableOffset is subtracted from the entry.
                            out[position] = (char) (table[bytes[last - current] + offset] - tableOffset);
                            IndexDecoderState.index = current + 1;
                        }
                        return new String(out);
                    }
                    if (USE_CHARS) {
                        char[] out = new char[IndexDecoderState.length = charCodes.length];
                        IndexDecoderState.index = 0;
                        while (IndexDecoderState.index < IndexDecoderState.length) {
                            int position = IndexDecoderState.index;
                            int last = IndexDecoderState.length - 1;
                            int current = IndexDecoderState.index;
                            // Unlike the byte branch, offset is subtracted from the input code
                            // before the table lookup.
                            out[position] = (char) (table[charCodes[last - current] - offset] - tableOffset);
                            IndexDecoderState.index = current + 1;
                        }
                        return new String(out);
                    }
                    char[] out = new char[IndexDecoderState.length = codes.length];
                    IndexDecoderState.index = 0;
                    while (IndexDecoderState.index < IndexDecoderState.length) {
                        int position = IndexDecoderState.index;
                        int last = IndexDecoderState.length - 1;
                        int current = IndexDecoderState.index;
                        out[position] = (char) (table[codes[last - current] - offset] - tableOffset);
                        IndexDecoderState.index = current + 1;
                    }
                    result = new String(out);
                }
                return result;
            }

            // Decodes an obfuscated string constant with a 16-round block cipher over char pairs.
            private static String decodeBlock(String s, int length) {
                char[] cs = s != null ? s.toCharArray() : null;
                synchronized (BlockDecoderState.LOCK) {
                    char[] out = new char[cs.length];
                    BlockDecoderState.index = 0;
                    char[] pair = new char[2];
                    while (true) {
                        int index = BlockDecoderState.index;
                        // Input is consumed two chars per step, and the result is cut to length,
                        // so chars past length are dropped.
                        if (index >= cs.length) {
                            return new String(out, 0, length);
                        }
                        pair[0] = cs[index];
                        index++;
                        pair[1] = cs[index];
                        // sum starts at a fixed value and drops by a fixed step each round; in
                        // every round the second char is updated from the first, then the first
                        // from the new second.
                        int sum = 58224;
                        for (int round = 0; round < 16; round++) {
                            char second = pair[1];
                            char first = pair[0];
                            // Plus binds tighter than XOR, so each term is the shifted value plus
                            // its key before the XORs combine them.
                            char decodedSecond = (char) (second - (first + sum ^ (first << 4) + KEY_A ^ (first >>> 5) + KEY_B));
                            pair[1] = decodedSecond;
                            int mixed = decodedSecond + sum ^ (decodedSecond << 4) + KEY_C;
                            pair[0] = (char) (first - ((decodedSecond >>> 5) + KEY_D ^ mixed));
                            sum -= 40503;
                        }
                        int position = BlockDecoderState.index;
                        out[position] = pair[0];
                        out[position + 1] = pair[1];
                        BlockDecoderState.index = position + 2;
                    }
                }
            }

            @Override
            public final void onPageLoaded(WebView wv) {
                prepareView(wv);
            }

            @Override
            public final void onProperties(WebView wv, String jsonProperties) {
                try {
                    // Wraps the raw properties string with a type marker under the data key, then
                    // sends it with this listener and the view's target.
                    JSONObject data = new JSONObject();
                    data.put(JsonKeys.PROPERTIES, jsonProperties);
                    data.put(JsonKeys.TYPE, JsonKeys.PROPERTIES_TYPE);

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(JsonKeys.DATA, data);

                    WebViewTracker.this.sendListenerEvent(jsonObject, wv, this, resolveTarget(wv));
                } catch (Exception e) {
                    String str = decodeIndexed(127 - TextUtils.indexOf("", "", 0), null, null, "").intern();
                    float value = TypedValue.complexToFloat(0);
                    String str2 = decodeIndexed(127 - (value > 0.0f ? 1 : value == 0.0f ? 0 : -1), null, null, "").intern();
                    ErrorReporter.reportException(str, str2, e, false);
                }
            }

            @Override
            public final void onNavigation(WebView wv, String startUrl, boolean isSpecialScheme) {
                // Navigation is reported only when configure set reportAll.
                if (!reportAll) {
                    return;
                }

                // A missing or empty prefix list disables filtering.
                if (allowedPrefixes == null || allowedPrefixes.isEmpty()) {
                    reportEvent(wv, startUrl, isSpecialScheme);
                    return;
                }

                // The first matching prefix reports once and returns, so overlapping prefixes
                // never produce duplicate events.
                for (String prefix : allowedPrefixes) {
                    if (startUrl.startsWith(prefix)) {
                        reportEvent(wv, startUrl, isSpecialScheme);
                        return;
                    }
                }
            }

            // Builds the navigation JSON from the start URL, an event name and the view's original
            // URL, and adds the special-scheme flag only when it is true. A JSON error is logged,
            // and the object built so far is still sent.
            private void reportEvent(WebView wv, String startUrl, boolean isSpecialScheme) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(JsonKeys.NAVIGATION_URL, startUrl);
                    jsonObject.put(JsonKeys.EVENT_NAME, decodeBlock("", 3 - View.resolveSizeAndState(0, 0, 0)).intern());
                    jsonObject.put(JsonKeys.ORIGINAL_URL, wv.getOriginalUrl());

                    if (isSpecialScheme) {
                        jsonObject.put(JsonKeys.SPECIAL_SCHEME, true);
                    }
                } catch (JSONException e) {
                    String str = decodeIndexed(126 - android.os.Process.getGidForName(""), null, null, "").intern();
                    String str2 = decodeBlock("", (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 27).intern() + e.getLocalizedMessage();
                    SdkLogger.logError(str, str2);
                }

                // Ad info comes from the first registered bridge, not necessarily from the bridge
                // of wv.
                WebViewTracker.this.reportNavigation(jsonObject, wv, getAdInfo(), resolveTarget(wv));
            }

            @Override
            public final void onMessage(WebView wv, String prefix, String data) {
                JSONObject jsonObject;
                String pathName = data.substring(0, data.indexOf('?'));
                String pathArguments = data.substring(data.indexOf('?') + 1);

                if(pathName.equals(decodeIndexed(127 - TextUtils.getOffsetAfter("", 0), null, null, "").intern())) {
                    prepareView(wv);
                    return;
                }

                if(pathName.equals(decodeBlock("", KeyEvent.keyCodeFromString("") + 6).intern())) {
                    jsonObject = parseJson(pathArguments);
                    sendWithWindowState(jsonObject, wv, resolveTarget(wv));
                    return;
                }

                if (pathName.equals(decodeIndexed(127 - TextUtils.getTrimmedLength(""), null, null, "").intern())) {
                    jsonObject = parseJson(pathArguments);
                    WebViewTracker.this.reportWithAdInfo(jsonObject, wv, getAdInfo(), resolveTarget(wv));
                    return;
                }

                if (pathName.equals(decodeBlock("", TextUtils.lastIndexOf("", '0', 0) + 7).intern())) {
                    jsonObject = parseJson(pathArguments);
                    jsonObject.remove(JsonKeys.PAGE_TAG);
                    dispatchEvent(jsonObject, wv, resolveTarget(wv));
                    return;
                }

                // Fields missing from the arguments come back from optString as empty strings, so
                // reportError always receives non-null values.
                float minVolume = AudioTrack.getMinVolume();
                if (pathName.equals(decodeBlock("", (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 6).intern())) {
                    jsonObject = parseJson(pathArguments);
                    String errorCode = jsonObject.optString(decodeBlock("", (ViewConfiguration.getScrollBarSize() >> 8) + 3).intern());
                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                    String errorMessage = jsonObject.optString(decodeIndexed(128 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), null, null, "").intern());
                    String errorUrl = jsonObject.optString(decodeBlock("", 5 - TextUtils.indexOf("", '0', 0, 0)).intern());
                    String category = jsonObject.optString(decodeBlock("", MotionEvent.axisFromString("") + 6).intern());
                    ErrorReporter.reportError(errorCode, errorMessage, errorUrl, category);
                }
            }

        };
    }

    /**
     * Null until a view is registered, and again after release.
     */
    private AdModels.AdInfo getAdInfo() {
        if (webViewBridge == null) {
            return null;
        }

        return webViewBridge.getAdInfo();
    }

    /**
     * Gives the first registered view through its bridge, or null when there is none.
     */
    public final WebView getWebView() {
        if (webViewBridge == null) {
            return null;
        }

        return webViewBridge.getWebView();
    }

    /**
     * Every stored listener is removed from every bridge, because listeners are not tracked per
     * bridge. The lists, the first bridge and the map are then cleared, so registering again
     * starts fresh.
     */
    public final void release() {
        for (WebView webView : bridgesByView.keySet()) {
            webView.removeOnLayoutChangeListener(this);

            final WebViewBridge webViewBridge = bridgesByView.get(webView);
            for (final WebViewListener callback : callbacks) {
                webViewBridge.removeListener(callback);
            }
        }
        callbacks.clear();
        webViewBridge = null;
        bridgesByView.clear();
    }

    // Decodes an obfuscated string constant with a key-stream XOR.
    private static String decode(String s, int length) {
        // KeyStreamDecoder.prepare returns a work buffer whose first four chars seed the mask.
        // Each later char is XORed with seed char position mod 4 and with its zero-based offset
        // times CIPHER_KEY, narrowed to a char; for example, position 6 uses seed char 2 and
        // offset 2.
        char[] cs = s != null ? s.toCharArray() : null;
        synchronized (KeyStreamDecoder.LOCK) {
            char[] out = KeyStreamDecoder.prepare(CIPHER_KEY, cs, length);
            KeyStreamDecoder.index = 4;
            while (true) {
                int current = KeyStreamDecoder.index;
                if (current >= out.length) {
                    // The four seed chars are left out of the result.
                    return new String(out, 4, out.length - 4);
                }
                current -= 4;
                KeyStreamDecoder.offset = current;
                int position = KeyStreamDecoder.index;
                out[position] = (char) (out[position] ^ out[position % 4] ^ KeyStreamDecoder.offset * CIPHER_KEY);
                KeyStreamDecoder.index++;
            }
        }
    }

    /**
     * URL-decodes the arguments with a decoded charset name and parses them as a JSON object. An
     * empty result, or any failure, which is logged, yields a new empty object, so callers never
     * get null.
     */
    private static JSONObject parseJson(String pathArguments) {
        try {
            String str = decode("", ViewConfiguration.getPressedStateDuration() >> 16).intern();
            String decoded = URLDecoder.decode(pathArguments, str);
            if (!TextUtils.isEmpty(decoded)) {
                return new JSONObject(decoded);
            }
        } catch (Exception e) {
            String str = decode("", TextUtils.indexOf("", "", 0, 0)).intern();
            String str2 = decode("", -1 - TextUtils.indexOf("", '0', 0, 0)).intern();
            SdkLogger.logException(str, str2, e);
        }

        return new JSONObject();
    }

    /**
     * Null or already registered views are ignored, so a second call for one view adds no second
     * bridge or listener.
     */
    public final void registerWebView(WebView wv) {
        if (wv != null && !bridgesByView.containsKey(wv)) {
            WebViewBridge webViewBridge = WebViewBridge.create(wv, decode("", -1 - TextUtils.indexOf("", '0', 0)).intern());
            // Only the first bridge becomes the one used for ad info and getWebView.
            if (this.webViewBridge == null) {
                this.webViewBridge = webViewBridge;
            }
            bridgesByView.put(wv, webViewBridge);

            WebViewListener trackerCallback = createCallback();
            callbacks.add(trackerCallback);

            webViewBridge.addListener(trackerCallback);
            // Must follow the put above, because prepareView looks the bridge up in bridgesByView.
            prepareView(wv);
            // Layout changes re-run preparation, for example after the view is attached or
            // resized.
            wv.addOnLayoutChangeListener(this);
        }
    }

    @Override
    public final String getPageTag(Object object) {
        return pageTag;
    }

    private void notifyHelperAttached(WebView wv) {
        webViewHelper.onAttached(wv);
    }

    /**
     * Replaces the helper on each call, so only the newest helper receives attach notices.
     */
    final void configure(String jsScript, List<String> allowedPrefixes, boolean injectEnabled, boolean reportAll, boolean isJsCommEnabled) {
        this.injectEnabled = injectEnabled;
        webViewHelper = new WebViewHelper(jsScript, isJsCommEnabled);
        this.reportAll = reportAll;
        this.allowedPrefixes = allowedPrefixes;
    }

    public final void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    /**
     * Strips the page tag before handing the object to TrackerBase.sendReport.
     */
    private void dispatchEvent(JSONObject jsonObject, WebView wv, T callback) {
        jsonObject.remove(JsonKeys.PAGE_TAG);
        super.sendReport(jsonObject, wv, callback);
    }

    /**
     * A null list is ignored; each element still goes through the null and duplicate checks of
     * registerWebView.
     */
    public final void registerWebViews(List<WebView> wvList) {
        if (wvList != null) {
            for (WebView wv : wvList) {
                registerWebView(wv);
            }
        }
    }

    /**
     * Records whether the view has a window token at this moment. A null view adds nothing, and a
     * JSON error silently drops the field.
     */
    private static void putWindowAttached(JSONObject obj, WebView wv) {
        if (wv != null) {
            try {
                obj.put(JsonKeys.WINDOW_ATTACHED, wv.getWindowToken() != null);
            } catch (JSONException ignored) {}
        }
    }

    /**
     * Adds the window-attached flag before handing the object to TrackerBase.sendEvent.
     */
    public final void sendWithWindowState(JSONObject jsonObject, WebView wv, T callback) {
        putWindowAttached(jsonObject, wv);
        super.sendEvent(jsonObject, wv, callback);
    }

    @Override
    public final void sendReport(JSONObject data, Object view, Object callback) {
        dispatchEvent(data, (WebView) view, (T) callback);
    }

    @Override
    public final void sendEvent(JSONObject data, Object view, Object callback) {
        sendWithWindowState(data, (WebView) view, (T) callback);
    }

    /**
     * Subclasses map a view to the target passed with every report from that view.
     */
    abstract T resolveTarget(WebView wv);

    /**
     * Runs only when injection is enabled and the bridge can inject. Preparation is skipped if
     * WebViewUtils already marks the view prepared, but the helper is notified on every call, so
     * loads, messages and layouts each re-notify it.
     */
    private void prepareView(WebView wv) {
        final WebViewBridge webViewBridge = bridgesByView.get(wv);
        if (injectEnabled && webViewBridge.canInject()) {
            if(!WebViewUtils.isPrepared(wv)) {
                webViewBridge.prepare();
            }

            notifyHelperAttached(wv);
        }
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        try {
            if (view instanceof WebView) {
                WebView wv = (WebView) view;
                if (bridgesByView.containsKey(wv)) {
                    prepareView(wv);
                }
            }
        } catch (Throwable e) {
            String log = decode("", View.getDefaultSize(0, 0)).intern();
            float maxVolume = AudioTrack.getMaxVolume();
            String log2 = decode("", (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1).intern();
            ErrorReporter.reportException(log, log2, e, false);
        }
    }
}
