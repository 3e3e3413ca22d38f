/*
 * Posts a JSON string with Volley and turns the reply into an object of the given class with Gson.
 * A successful reply is parsed in parseNetworkResponse and handed to the listener by
 * deliverResponse. On a failure, deliverError first tries to turn the error reply into a response
 * object that carries an error code and message, so server errors reach callers through the same
 * success listener. Only when that attempt gives null does the error listener run.
 */
package com.evrovia.allpointsrewards.core.proxy;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class APIHandler<T> extends Request<T> {

    /**
     * Returned as the body's content type; getBody encodes the string in UTF-8 to match the
     * charset named here.
     */
    private static final String CONTENT_TYPE = "application/json; charset=utf-8";

    private final Gson gson = new Gson();
    private final String requestBody;
    private final Class<T> responseClass;
    private final Response.Listener<T> listener;

    public APIHandler(int method, String url, String requestBody, Class<T> responseClass,
                      Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.requestBody = requestBody;
        this.responseClass = responseClass;
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        // A null body sends no payload.
        return requestBody == null ? null : requestBody.getBytes(Charset.forName("UTF-8"));
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Uses the charset from the reply's Content-Type header, falling back to UTF-8 when
            // the header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            T result = gson.fromJson(json, responseClass);
            // Gson returns null for an empty body, so an empty reply becomes a parse error, not a
            // null success.
            if (result == null) {
                return Response.error(new ParseError(response));
            }
            // The reply's cache headers decide how long Volley may cache this response.
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonParseException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        // A failure with no reply, such as a lost connection, has no networkResponse, so nothing
        // is parsed and the error listener gets it.
        T response = error.networkResponse == null ? null : parseErrorReply(error.networkResponse);
        if (response != null) {
            listener.onResponse(response);
        } else {
            super.deliverError(error);
        }
    }

    /**
     * Needs responseClass to have public getErrorCode and getErrorMessage, String setters for
     * both, and a public no-argument constructor; otherwise reflection throws and null is
     * returned. Example: a 500 reply whose body is plain text rather than JSON gives a new
     * instance with code "500" and the trimmed text as its message. An empty 404 body gives code
     * "404" and message "HTTP error 404".
     */
    private T parseErrorReply(NetworkResponse reply) {
        try {
            java.lang.reflect.Method getErrorCode = responseClass.getMethod("getErrorCode");
            java.lang.reflect.Method getErrorMessage = responseClass.getMethod("getErrorMessage");
            java.lang.reflect.Method setErrorCode = responseClass.getMethod("setErrorCode", String.class);
            java.lang.reflect.Method setErrorMessage = responseClass.getMethod("setErrorMessage", String.class);
            String body = reply.data == null ? "" : new String(reply.data, HttpHeaderParser.parseCharset(reply.headers, "UTF-8"));
            T response = null;
            try {
                response = gson.fromJson(body, responseClass);
            } catch (JsonParseException e) {
                // Text that is not JSON is kept, trimmed, so it can become the error message
                // below.
                body = body.trim();
            }
            if (response == null) {
                response = responseClass.newInstance();
            } else {
                // A body that parsed as JSON is not reused as the message; only the fields it
                // already set are kept.
                body = "";
            }
            // Values the server filled in take precedence; the HTTP status only fills a code or
            // message that is empty.
            if (TextUtils.isEmpty((String) getErrorCode.invoke(response))) {
                setErrorCode.invoke(response, String.valueOf(reply.statusCode));
            }
            if (TextUtils.isEmpty((String) getErrorMessage.invoke(response))) {
                setErrorMessage.invoke(response, TextUtils.isEmpty(body) ? "HTTP error " + reply.statusCode : body);
            }
            return response;
        } catch (ReflectiveOperationException | UnsupportedEncodingException e) {
            return null;
        }
    }
}
