/*
 * Subclasses supply getPageTag. sendEvent stamps the tag into the data before delivery, while
 * sendReport delivers the data as given. The three final helpers forward to sendEvent or
 * sendReport with the same data, view and callback.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import org.json.JSONException;
import org.json.JSONObject;

// Hands a tracker's events and reports to its callback, each wrapped in a new SessionPayload.
public abstract class TrackerBase {
    public abstract String getPageTag(Object view);

    public void sendEvent(JSONObject data, Object view, Object callback) {
        try {
            // put changes the caller's JSONObject, so the tag stays in data after the call; a null
            // tag removes the key instead. If put fails, the failure is logged and the data is
            // still delivered.
            data.put(JsonKeys.PAGE_TAG, getPageTag(view));
        } catch (JSONException e) {
            SdkLogger.logException("TrackerBase", e.getMessage(), e);
        }
        deliver(data, callback);
    }

    public void sendReport(JSONObject data, Object view, Object callback) {
        deliver(data, callback);
    }

    final void sendListenerEvent(JSONObject data, Object view, WebViewListener listener, Object callback) {
        sendEvent(data, view, callback);
    }

    final void reportNavigation(JSONObject data, Object view, AdModels.AdInfo adInfo, Object callback) {
        sendReport(data, view, callback);
    }

    final void reportWithAdInfo(JSONObject data, Object view, AdModels.AdInfo adInfo, Object callback) {
        sendReport(data, view, callback);
    }

    /**
     * callback must be a BridgeCallback or the cast throws ClassCastException. Every delivery
     * wraps data in a new SessionPayload.
     */
    private static void deliver(JSONObject data, Object callback) {
        ((BridgeCallback) callback).onPayload(new SessionPayload(data));
    }
}
