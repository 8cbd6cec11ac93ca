package com.facebook.stetho.okhttp3;

import java.io.IOException;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Stand-in for Stetho's OkHttp interceptor, which is not served here. Stetho shows the app's network
 * traffic in a desktop browser's developer tools, a host tool that cannot run under Robolectric; this
 * stand-in lets the debug build's interceptor chain run by passing each request on unchanged.
 */
public class StethoInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
