/*
 * Adapts Volley's HttpStack contract to OkHttp. Each Volley request is copied into an OkHttp
 * request and executed synchronously on the calling thread. The OkHttp response is then rebuilt as
 * an Apache BasicHttpResponse, which is the form Volley's network layer reads. The client given to
 * the constructor is cloned for every call, so per-request timeouts stay on that copy.
 */
package com.cn.lanritec.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Volley的HttpStack，用OkHttp发送请求
 */
public class OkHttpStack implements HttpStack {
    private final OkHttpClient client;

    public OkHttpStack(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        int timeout = request.getTimeoutMs();
        // The clone carries this request's timeouts; setting them on the shared client would
        // change them for every other request using it.
        OkHttpClient c = client.clone();
        c.setConnectTimeout(timeout, TimeUnit.MILLISECONDS);
        c.setReadTimeout(timeout, TimeUnit.MILLISECONDS);

        com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder().url(request.getUrl());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            // addHeader appends rather than replaces, so a name present in both maps is sent
            // twice, request headers first.
            builder.addHeader(header.getKey(), header.getValue());
        }
        for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        byte[] body = request.getBody();
        if (request.getMethod() == Request.Method.GET) {
            builder.get();
        } else {
            // Every method other than GET is sent as POST with the request body; a null body
            // becomes an empty array so RequestBody.create has content.
            builder.post(RequestBody.create(MediaType.parse(request.getBodyContentType()), body == null ? new byte[0] : body));
        }

        Response response = c.newCall(builder.build()).execute();
        // The status line always reports HTTP/1.1, with OkHttp's code and message.
        BasicHttpResponse httpResponse = new BasicHttpResponse(new ProtocolVersion("HTTP", 1, 1), response.code(), response.message());
        ResponseBody responseBody = response.body();
        ByteArrayEntity entity = new ByteArrayEntity(responseBody.bytes());
        if (responseBody.contentType() != null) {
            entity.setContentType(responseBody.contentType().toString());
        }
        httpResponse.setEntity(entity);
        Headers headers = response.headers();
        // Headers are copied by index, so a repeated name such as two Set-Cookie lines becomes two
        // separate headers.
        for (int i = 0; i < headers.size(); i++) {
            httpResponse.addHeader(headers.name(i), headers.value(i));
        }
        return httpResponse;
    }
}
