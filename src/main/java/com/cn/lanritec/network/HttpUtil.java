/*
 * Wraps Volley so that each request reports start, then success or error, then end to a callback.
 * postMap and getData parse into Result and share the listener built by callBack; postTaskJson
 * sends a JSON body and parses into TaskResult with an identical listener of its own. Every
 * request goes through GsonRequest on the shared MApplication queue, with caching off and the body
 * decoded by one Gson instance using the caller's Type. The parse is unchecked, so callers must
 * pass a Type that matches Result<T> or TaskResult<T>.
 */
package com.cn.lanritec.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.TaskResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求：表单post(返回Result)、json post(返回TaskResult)、get
 * 回调都在主线程：start → success/error → end
 */
public class HttpUtil {

    /** 超时 */
    public static final String ERROR_TIMEOUT = "01";
    /** 网络错误 */
    public static final String ERROR_NETWORK = "02";

    /**
     * Lets Gson fill org.json JSONObject fields, as in Result<JSONObject>, by reparsing the
     * subtree's text. Text that org.json rejects becomes an empty JSONObject instead of failing
     * the whole parse.
     */
    private static final Gson gson = new GsonBuilder().registerTypeAdapter(JSONObject.class,
            (JsonDeserializer<JSONObject>) (json, typeOfT, context) -> {
                try {
                    return new JSONObject(json.toString());
                } catch (JSONException e) {
                    return new JSONObject();
                }
            }).create();

    public static <T> void postMap(final int tag, String url, Map<String, Object> params, Type type,
                                   final IHttpCallBack<T> callBack) {
        final Map<String, String> form = new HashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Every value is converted with String.valueOf; for example, an Integer 5 becomes
                // "5" and a null becomes "null".
                form.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // start is called synchronously before the request is queued, so it always comes before
        // success or error.
        callBack.start(tag);
        // jsonBody is null, so the body falls back to Volley's form encoding of getParams.
        add(new GsonRequest<Result<T>>(Request.Method.POST, url, type, null, callBack(tag, callBack)) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the body. The map was copied above, so
                // later changes to the caller's params are not sent.
                return form;
            }
        });
    }

    public static <T> void postTaskJson(final int tag, String url, JSONObject object, Type type,
                                        final TaskIHttpCallBack<T> callBack) {
        callBack.start(tag);
        // A null object is sent as "{}".
        add(new GsonRequest<TaskResult<T>>(Request.Method.POST, url, type, object == null ? "{}" : object.toString(),
                new Listener<TaskResult<T>>() {
                    @Override
                    public void onResponse(TaskResult<T> result) {
                        // end runs after success here and after error below.
                        callBack.success(tag, result);
                        callBack.end(tag);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callBack.error(tag, errorCode(error));
                        callBack.end(tag);
                    }
                }));
    }

    public static <T> void getData(int tag, String url, Type type, IHttpCallBack<T> callBack) {
        callBack.start(tag);
        add(new GsonRequest<Result<T>>(Request.Method.GET, url, type, null, callBack(tag, callBack)));
    }

    private static <T> Listener<Result<T>> callBack(final int tag, final IHttpCallBack<T> callBack) {
        return new Listener<Result<T>>() {
            @Override
            public void onResponse(Result<T> result) {
                callBack.success(tag, result);
                callBack.end(tag);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.error(tag, errorCode(error));
                callBack.end(tag);
            }
        };
    }

    private static String errorCode(VolleyError error) {
        // Only a TimeoutError maps to ERROR_TIMEOUT. Every other failure, including a ParseError
        // or an HTTP error status, maps to ERROR_NETWORK.
        return error instanceof TimeoutError ? ERROR_TIMEOUT : ERROR_NETWORK;
    }

    private static void add(Request<?> request) {
        MApplication.mRequestQueue.add(request);
    }

    /**
     * Combines the success and error listeners so that one object can be passed to the Request
     * constructor as its error listener and also kept for delivering results.
     */
    private interface Listener<R> extends Response.Listener<R>, Response.ErrorListener {
    }

    /** 把返回的json按type解析；jsonBody不为空时以json提交 */
    private static class GsonRequest<R> extends Request<R> {
        private final Type type;
        private final String jsonBody;
        private final Listener<R> listener;

        GsonRequest(int method, String url, Type type, String jsonBody, Listener<R> listener) {
            // The listener is passed to super as Volley's error listener, which is how
            // onErrorResponse is reached.
            super(method, url, listener);
            this.type = type;
            this.jsonBody = jsonBody;
            this.listener = listener;
            // Every call goes to the network; the cache headers parsed below are never stored.
            setShouldCache(false);
        }

        @Override
        public String getBodyContentType() {
            return jsonBody == null ? super.getBodyContentType() : "application/json; charset=utf-8";
        }

        @Override
        public byte[] getBody() throws com.android.volley.AuthFailureError {
            // getBytes uses the platform default charset, which on Android is UTF-8 and matches
            // the declared content type.
            return jsonBody == null ? super.getBody() : jsonBody.getBytes();
        }

        @Override
        protected Response<R> parseNetworkResponse(NetworkResponse response) {
            try {
                // The response is decoded as UTF-8 whatever the headers say.
                String json = new String(response.data, "UTF-8");
                R result = gson.fromJson(json, type);
                return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception e) {
                // Any exception, such as malformed JSON or a type mismatch, becomes a ParseError,
                // which reaches onErrorResponse and is reported as ERROR_NETWORK.
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(R response) {
            listener.onResponse(response);
        }
    }
}
