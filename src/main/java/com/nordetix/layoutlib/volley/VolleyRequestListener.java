package com.nordetix.layoutlib.volley;

import com.android.volley.VolleyError;

/**
 * The reply of a VolleyHelper request, with the caller's request code.
 */
public interface VolleyRequestListener {
    void onSuccess(String response, int code);

    /**
     * The server answered with an empty body.
     */
    void onFail(String response, int code);

    void onError(VolleyError error, int code);
}
