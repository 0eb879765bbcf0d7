/*
 * Wraps one shared OkHttpClient behind a lazily created singleton and runs every request
 * asynchronously. Each reply ends in one of two callbacks posted to the main thread. onSuccess
 * receives the body text for 2xx responses. onError receives network failures, non-2xx statuses
 * and body read errors. Callers can therefore touch views directly in both callbacks.
 */
package com.zalvania.monkeymall.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求工具类，回调在主线程执行
 */
public class OkHttpUtils {
    private static OkHttpUtils instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that two first calls cannot create two instances.
     */
    public static synchronized OkHttpUtils getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    /**
     * 异步GET请求
     */
    public void asyncGet(String url, HttpCallBack callBack) {
        enqueue(new Request.Builder().url(url).get().build(), callBack);
    }

    /**
     * 异步POST请求，请求体为JSON；token为空时不加请求头
     */
    public void asyncPost(String url, String token, JSONObject param, HttpCallBack callBack) {
        Request.Builder builder = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json"), String.valueOf(param)));
        // Null skips the header; an empty string still adds an empty one.
        if (token != null) {
            builder.addHeader("token", token);
        }
        enqueue(builder.build(), callBack);
    }

    private void enqueue(final Request request, final HttpCallBack callBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Example: a 404 reply becomes onError with an IOException whose message is "HTTP
                // 404".
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                final String result;
                try {
                    // The body is read here on the worker thread, because Android forbids network
                    // reads on the main thread; only the resulting string is posted.
                    result = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(request, result);
                    }
                });
            }
        });
    }

    public interface HttpCallBack {
        void onError(Request request, IOException e);

        void onSuccess(Request request, String response);
    }
}
