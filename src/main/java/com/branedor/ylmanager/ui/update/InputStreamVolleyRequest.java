/*
 * Downloads a URL through Volley and hands the raw body bytes to the listener; failures go to the
 * error listener kept by the base Request.
 */
package com.branedor.ylmanager.ui.update;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * A GET whose answer is the body's bytes.
 */
public class InputStreamVolleyRequest extends Request<byte[]> {

    private final Response.Listener<byte[]> mListener;

    public InputStreamVolleyRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mListener = listener;
        // Caching is off, so every download goes to the network even though cache headers are
        // still parsed below.
        setShouldCache(false);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // The whole body is held in memory as one array, with no charset decoding.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        mListener.onResponse(response);
    }
}
