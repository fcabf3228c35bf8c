/*
 * Names the JSON keys in delivered payloads. TrackerBase.sendEvent writes PAGE_TAG. The tests show
 * that a properties payload nests TYPE and PROPERTIES under DATA, and that WINDOW_ATTACHED holds a
 * boolean.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

final class JsonKeys {
    static final String DEVICE_ID = "deviceId";
    static final String REGION = "region";
    static final String LOCALE = "locale";
    static final String TIMEZONE = "timezone";
    static final String PLATFORM = "platform";
    static final String CONTENT_TYPE = "contentType";
    static final String VERSION = "version";
    static final String USER_AGENT = "userAgent";
    static final String BUNDLE_ID = "bundleId";
    static final String PROPERTIES = "properties";
    static final String TYPE = "type";
    /**
     * This is the same text as PROPERTIES. It serves as the value of TYPE, while PROPERTIES is the
     * key that holds the page's JSON string.
     */
    static final String PROPERTIES_TYPE = "properties";
    static final String DATA = "data";
    static final String NAVIGATION_URL = "navigationUrl";
    static final String EVENT_NAME = "eventName";
    static final String ORIGINAL_URL = "originalUrl";
    static final String SPECIAL_SCHEME = "specialScheme";
    static final String PAGE_TAG = "pageTag";
    static final String WINDOW_ATTACHED = "windowAttached";
}
