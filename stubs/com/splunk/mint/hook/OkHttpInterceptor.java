// Stand-in for Splunk Mint's OkHttp hook (stubs/, see README "Stand-ins"): passes each request on
// unchanged and, unless Mint's network monitoring is off, logs it with its outcome to Timber.
package com.splunk.mint.hook;

import com.splunk.mint.Mint;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import timber.log.Timber;

public class OkHttpInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        if (Mint.isNetworkMonitoring()) {
            Timber.tag("Mint").d("%s %s -> %d in %d ms", request.method(), request.url(), response.code(), System.currentTimeMillis() - start);
        }
        return response;
    }
}
