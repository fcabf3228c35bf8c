/*
 * Declares a package-private interface that has no methods.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

interface Dispatcher {
}
