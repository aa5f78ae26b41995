/*
 * Built fluently: url, then any addParam and setTag calls, then send. send() appends the
 * parameters as a query string and reads T from the listener's class. It then queues a Volley
 * request on one queue shared by the whole app. Volley parses the reply on its worker thread with
 * Gson and delivers the result to the listener on the main thread.
 */
package com.pelvino.xcameracar.protocol.NetWorkRequest;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.pelvino.xcameracar.utils.UIUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A GET on the app's Volley queue whose JSON reply is turned by Gson into the listener's type
 * argument T; HTTP errors and unreadable JSON go to the error listener.
 */
public class SNetWorkRequest<T> {
    /**
     * Created on the first send and reused by every request after that.
     */
    private static RequestQueue sQueue;

    private SNetListener<T> mListener;
    private Response.ErrorListener mErrorListener;
    private String mUrl;
    /**
     * Insertion order sets the query order; adding a key a second time replaces its value.
     */
    private Map<String, String> mParams = new LinkedHashMap<>();
    private Object mTag;

    public SNetWorkRequest(SNetListener<T> listener, Response.ErrorListener errorListener) {
        mListener = listener;
        mErrorListener = errorListener;
    }

    public SNetWorkRequest<T> url(String url) {
        mUrl = url;
        return this;
    }

    public SNetWorkRequest<T> addParam(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public SNetWorkRequest<T> setTag(Object tag) {
        mTag = tag;
        return this;
    }

    public void send() {
        // Uri.Builder encodes each value, so "/api/camera/params" with model=X becomes
        // "/api/camera/params?model=X".
        Uri.Builder builder = Uri.parse(mUrl).buildUpon();
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        // T of "new SNetListener<List<X>>() {...}" is List<X>.
        final Type type = ((ParameterizedType) mListener.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
        // The type read above throws ClassCastException for a lambda or a raw listener, so send()
        // fails before anything is queued.
        Request<T> request = new Request<T>(Request.Method.GET, builder.build().toString(), mErrorListener) {
            @Override
            protected Response<T> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The charset comes from the Content-Type header, with UTF-8 when it names
                    // none.
                    String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    // Gson returns null for an empty body, so the listener can receive null as a
                    // success.
                    T result = new Gson().fromJson(json, type);
                    return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    // Unreadable JSON becomes a ParseError and reaches the error listener.
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(T response) {
                mListener.onResponse(response);
            }
        };
        // The tag lets the queue cancel this request together with others that share the tag.
        request.setTag(mTag);
        getQueue().add(request);
    }

    private static synchronized RequestQueue getQueue() {
        // Synchronized so that concurrent first calls do not build two queues; the queue uses
        // UIUtils's context.
        if (sQueue == null) sQueue = Volley.newRequestQueue(UIUtils.getContext());
        return sQueue;
    }
}
