/*
 * Replacement for Fast Android Networking (com.androidnetworking), which no registry here serves:
 * only the members the app calls. Requests go out as real HTTP through the OkHttp client given to
 * initialize; answers are delivered on the main thread, as the library does.
 */
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.Parser;

import okhttp3.OkHttpClient;

public class AndroidNetworking {

    static OkHttpClient client = new OkHttpClient();

    public static void initialize(Context context, OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /**
     * This is ignored here; the library keeps the factory for parsing.
     */
    public static void setParserFactory(Parser.Factory parserFactory) {
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }

    public static ANRequest.MultiPartBuilder upload(String url) {
        return new ANRequest.MultiPartBuilder(url);
    }

    public static OkHttpClient getClient() {
        return client;
    }
}
