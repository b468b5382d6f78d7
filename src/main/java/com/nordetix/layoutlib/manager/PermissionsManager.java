/*
 * Requests camera and external-storage write permissions through the tedpermission library.
 * checkPermission hands c a listener, an explanatory message and the permission list through
 * chained a(...) calls. The message embeds the permissions that ActivityCompat reports as not
 * granted at the moment checkPermission runs. The listener's a(ArrayList) shows a short toast
 * naming the denied permissions.
 */
package com.nordetix.layoutlib.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.gun0912.tedpermission.a_2;
import com.gun0912.tedpermission.c;

import java.util.ArrayList;
import java.util.List;

public class PermissionsManager {
    private static final String[] MULTI_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private Context context;

    public PermissionsManager(Context context) {
        this.context = context;
    }


   /**
    * The no-argument a() does nothing. a(ArrayList) prints the list with ArrayList.toString, for
    * example "[android.permission.CAMERA]".
    */
   a_2 permissionlistener = new a_2() {
        @Override public void a() {

        }

        @Override public void a(ArrayList<String> deniedPermissions) {

            Toast.makeText(context, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT)
                    .show();
        }
    };

    public void checkPermission(){
        // getExplanation is evaluated here, once per call, so the message reflects grants at that
        // moment.
        new c(context)
                .a(permissionlistener)
                .a("Permission need explanation (" + getExplanation() + ")\n\nPlease turn on permissions at [Setting] > [Permission]")
                .a(MULTI_PERMISSIONS)
                .a();
    }

    /**
     * Returns one declined permission per line, each followed by a newline, or an empty string
     * when all are granted. The StringBuilder argument only sets its initial capacity.
     */
    private String getExplanation() {
        String[] claims = declinedPermissions(context, MULTI_PERMISSIONS);
        StringBuilder sb = new StringBuilder(claims.length);
        if (claims.length > 0) {
            for (String claim : claims) {
               sb.append(claim).append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * Keeps the input order and returns an empty array when every permission is granted. It checks
     * against the context parameter, not the field.
     */
    public String[] declinedPermissions(Context context, String[] permissions) {
        List<String> declinedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                declinedPermissions.add(permission);
            }
        }
        return declinedPermissions.toArray(new String[declinedPermissions.size()]);
    }
}
