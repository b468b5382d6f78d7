// Stand-in for TedPermission's builder (the library is served by no registry), under the name its
// callers use: new c(ctx).a(listener).a(deniedMessage).a(permissions...).a() checks each permission
// with ContextCompat and reports granted, or denied with the denied ones, on the main looper.
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;

public class c {
    private final Context context;
    private a_2 listener;
    private String deniedMessage;
    private String[] permissions = new String[0];

    public c(Context context) {
        this.context = context;
    }

    public c a(a_2 listener) {
        this.listener = listener;
        return this;
    }

    public c a(String deniedMessage) {
        this.deniedMessage = deniedMessage;
        return this;
    }

    public c a(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /** Checks the permissions and posts the result to the listener. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> denied = new ArrayList<String>();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        denied.add(permission);
                    }
                }
                if (listener == null) {
                    return;
                }
                if (denied.isEmpty()) {
                    listener.a();
                } else {
                    Log.w("TedPermission", deniedMessage + " " + denied);
                    listener.a(denied);
                }
            }
        });
    }
}
