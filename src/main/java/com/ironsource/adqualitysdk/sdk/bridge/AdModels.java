/*
 * Declares AdInfo, an empty holder that each WebViewBridge creates once and hands out.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

final class AdModels {
    static final class AdInfo {
    }
}
