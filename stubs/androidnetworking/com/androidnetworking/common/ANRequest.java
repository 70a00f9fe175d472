/*
 * Replacement for Fast Android Networking's request and its two builders (JSON post, multipart
 * upload): sends through AndroidNetworking's OkHttp client and answers on the main thread.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ANRequest {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Request request;

    ANRequest(String url, RequestBody body, Object tag) {
        request = new Request.Builder().url(url).post(body).tag(tag).build();
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                try {
                    listener.onResponse(new JSONObject(response));
                } catch (JSONException e) {
                    listener.onError(new ANError(200, response, e));
                }
            }

            @Override
            public void onError(ANError anError) {
                listener.onError(anError);
            }
        });
    }

    public void getAsString(final StringRequestListener listener) {
        AndroidNetworking.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(listener, null, new ANError(0, null, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body = null;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    deliver(listener, null, new ANError(response.code(), null, e));
                    return;
                } finally {
                    response.close();
                }
                deliver(listener, body, response.isSuccessful() ? null : new ANError(response.code(), body, null));
            }
        });
    }

    private static void deliver(final StringRequestListener listener, final String body, final ANError error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onResponse(body);
                } else {
                    listener.onError(error);
                }
            }
        });
    }

    public static class PostRequestBuilder {
        private final String url;
        private String json = "{}";
        private Object tag;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addJSONObjectBody(JSONObject jsonObject) {
            json = jsonObject.toString();
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The priority is ignored in this stub; Fast Android Networking uses it to order requests
         * in its queue.
         */
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(url, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json), tag);
        }
    }

    public static class MultiPartBuilder {
        private final String url;
        private final MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        private Object tag;

        public MultiPartBuilder(String url) {
            this.url = url;
        }

        public MultiPartBuilder addMultipartParameter(String key, String value) {
            body.addFormDataPart(key, value);
            return this;
        }

        public MultiPartBuilder addMultipartFile(String key, File file) {
            body.addFormDataPart(key, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
            return this;
        }

        public MultiPartBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Ignored here as well, unlike the library's multipart requests, which take their priority
         * in the same queue.
         */
        public MultiPartBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(url, body.build(), tag);
        }
    }
}
