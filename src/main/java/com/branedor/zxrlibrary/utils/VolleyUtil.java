/*
 * Provides one shared Volley request queue for the app and a shortcut that queues GET
 * StringRequests with the given listeners. The singleton uses double-checked locking on a volatile
 * field, and the queue is created from the ZxrApp context on the first getQueue call.
 */
package com.branedor.zxrlibrary.utils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.branedor.zxrlibrary.ZxrApp;

public class VolleyUtil {
    private volatile static VolleyUtil sInst = null;
    private RequestQueue queue = null;

    public static VolleyUtil getInstance() {
        if (sInst == null) {
            synchronized (VolleyUtil.class) {
                if (sInst == null) {
                    sInst = new VolleyUtil();
                }
            }
        }
        return sInst;
    }

    public RequestQueue getQueue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(ZxrApp.getInstance());
        }
        return queue;
    }

    public static void addRequest(String url, Response.Listener<String> respListener, Response.ErrorListener errListener) {
        // Volley's default delivery calls the listeners on the main thread.
        getInstance().getQueue().add(new StringRequest(url, respListener, errListener));
    }
}
