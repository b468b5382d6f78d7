/*
 * Keeps one lazily created Volley RequestQueue, built from the first Context passed in. Every
 * request added gets the same tag, no caching and one retry.
 */
package com.nordetix.layoutlib.volley;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class VolleyManager {
	public static boolean isShow = false;
	public static String REQUESTTAG = "PIP";
	private static RequestQueue requestQueue ;
	public static RequestQueue getRequestQueue(Context context){
		if(requestQueue == null){
			requestQueue = Volley.newRequestQueue(context);
		}

		return requestQueue;
	}

	public static void addRequest(RequestQueue requestQueue,StringRequest request){
		request.setTag(REQUESTTAG);
		request.setShouldCache(false);
		// Timeout is 10 seconds. The backoff multiplier of 1.0 keeps the single retry's timeout at
		// 10 seconds too.
		request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
		requestQueue.add(request);
	}




}
