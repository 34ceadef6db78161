// Stand-in for OkGo 3's base request (library not served here): keeps the url, tag and params,
// runs the call on the shared OkHttpClient with the global headers and delivers the result
// to the callback on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;

public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    /** key, value pairs in the order given; null values are dropped. */
    protected final List<String[]> params = new ArrayList<>();

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** isReplace (default true): a new value replaces the key's earlier values; false adds one more. */
    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... isReplace) {
        if (key != null && value != null) {
            if (isReplace.length == 0 || isReplace[0]) {
                Iterator<String[]> it = params.iterator();
                while (it.hasNext()) {
                    if (it.next()[0].equals(key)) {
                        it.remove();
                    }
                }
            }
            params.add(new String[]{key, value});
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> map, boolean... isReplace) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params(entry.getKey(), entry.getValue(), isReplace);
            }
        }
        return (R) this;
    }

    /** The OkHttp request for this method: url (with query) and body. */
    protected abstract okhttp3.Request.Builder newRequestBuilder();

    /**
     * Each call goes to the network once, with no cache mode and no automatic retry, whereas
     * OkGo's requests can use a cache mode and retry a failed call.
     */
    public void execute(final AbsCallback<T> callback) {
        callback.onStart(this);
        Headers headers = new Headers.Builder()
                .addUnsafeNonAscii("User-Agent", HttpHeaders.getUserAgent())
                .add("Accept-Language", HttpHeaders.getAcceptLanguage())
                .build();
        okhttp3.Request request = newRequestBuilder().headers(headers).tag(tag).build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, Response.<T>error(-1, null, e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                int code = raw.code();
                T body;
                try {
                    body = callback.convertResponse(raw);
                } catch (Throwable t) {
                    deliver(callback, Response.<T>error(code, null, t));
                    return;
                } finally {
                    raw.close();
                }
                if (code >= 200 && code < 400) {
                    deliver(callback, Response.success(code, body));
                } else {
                    deliver(callback, Response.error(code, body,
                            new IOException("HTTP " + code + " " + raw.message())));
                }
            }
        });
    }

    private void deliver(final AbsCallback<T> callback, final Response<T> response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response);
                    }
                } finally {
                    callback.onFinish();
                }
            }
        });
    }
}
