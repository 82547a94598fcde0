// Stand-in for Splunk Mint's crash and event reporting (stubs/, see README "Stand-ins"): the SDK is
// not served by Maven Central and its service is out of reach. Sessions, breadcrumbs, events,
// transactions and exceptions go to Timber under the tag "Mint".
package com.splunk.mint;

import android.content.Context;
import android.location.Location;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

public final class Mint {
    private static final String TAG = "Mint";
    private static final Map<String, String> transactions = new ConcurrentHashMap<>();
    private static final Map<String, Long> transactionStarts = new ConcurrentHashMap<>();
    private static volatile boolean networkMonitoring = true;

    private Mint() {
    }

    public static void disableNetworkMonitoring() {
        networkMonitoring = false;
    }

    /** Stand-in only: whether OkHttpInterceptor logs requests. */
    public static boolean isNetworkMonitoring() {
        return networkMonitoring;
    }

    public static void initAndStartSession(Context context, String apiKey) {
        // Ignores the API key and only logs; the real SDK starts a session that reports to
        // Splunk's service under that key.
        Timber.tag(TAG).i("session started for %s", context.getPackageName());
    }

    public static void initAndStartSessionHEC(Context context, String url, String token) {
        // The token is ignored and nothing goes to the URL; the real SDK sends its data to that
        // HEC endpoint with the token.
        Timber.tag(TAG).i("session started for %s (HEC %s)", context.getPackageName(), url);
    }

    public static void setUserIdentifier(String userIdentifier) {
        Timber.tag(TAG).i("user %s", userIdentifier);
    }

    public static void setLocation(Location location) {
        Timber.tag(TAG).d("location %f,%f", location.getLatitude(), location.getLongitude());
    }

    public static void leaveBreadcrumb(String breadcrumb) {
        Timber.tag(TAG).d("breadcrumb: %s", breadcrumb);
    }

    public static void logEvent(String eventName) {
        Timber.tag(TAG).i("event: %s", eventName);
    }

    public static void logEvent(String eventName, MintLogLevel logLevel, HashMap<String, Object> customData) {
        Timber.tag(TAG).log(logLevel.priority, "event: %s %s", eventName, customData);
    }

    public static String transactionStart(String name) {
        return transactionStart(name, null, null);
    }

    public static String transactionStart(String name, String key, String value) {
        String id = UUID.randomUUID().toString();
        transactions.put(id, name);
        transactionStarts.put(id, System.currentTimeMillis());
        Timber.tag(TAG).d("transaction %s started (%s=%s)", name, key, value);
        return id;
    }

    public static void transactionStop(String id) {
        end(id, "stopped");
    }

    public static void transactionCancel(String id, String reason) {
        end(id, "cancelled (" + reason + ")");
    }

    private static void end(String id, String how) {
        String name = transactions.remove(id);
        Long start = transactionStarts.remove(id);
        if (name == null) Timber.tag(TAG).w("no transaction %s to end", id);
        else Timber.tag(TAG).d("transaction %s %s after %d ms", name, how, System.currentTimeMillis() - start);
    }

    public static void logException(String key, String value, Exception exception) {
        Timber.tag(TAG).e(exception, "%s: %s", key, value);
    }
}
