/*
 * Requests camera, phone-state and external-storage access together. checkPermission passes the
 * listener, an explanation text and the permission array to c. The explanation lists, one per
 * line, the permissions that declinedPermissions finds not granted at that moment. The listener's
 * a(ArrayList) callback shows a short toast naming the permissions it receives.
 */
package com.nordetix.photopiplib.manager;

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
	private static final String[] MULTI_PERMISSIONS = { Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private Context context;

	public PermissionsManager(Context context) {
		this.context = context;
	}

	public void checkPermission() {
		new c(context).a(permissionlistener)
				.a("Permission need explanation (" + getExplanation() + ")\n\nPlease turn on permissions at [Setting] > [Permission]")
				.a(MULTI_PERMISSIONS).a();
	}

	a_2 permissionlistener = new a_2() {
		@Override
		public void a() {

		}

		@Override
		public void a(ArrayList<String> deniedPermissions) {
			Toast.makeText(context, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();

		}

	};

	private String getExplanation() {
		// Checked at call time, so the text names only permissions still missing when
		// checkPermission runs; when all are granted, it embeds an empty string.
		String[] missingPermissions = declinedPermissions(context, MULTI_PERMISSIONS);
		StringBuilder msg = new StringBuilder(missingPermissions.length);
		if (missingPermissions.length > 0) {
			for (String missingPermission : missingPermissions) {
				msg.append(missingPermission).append("\n");
			}
		}
		return msg.toString();
	}

	public String[] declinedPermissions(Context context, String[] permissions) {
		List<String> declined = new ArrayList<String>();
		for (String permission : permissions) {
			// Any result other than PERMISSION_GRANTED counts as declined, and the returned array
			// keeps the input order.
			if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				declined.add(permission);
			}
		}
		return declined.toArray(new String[declined.size()]);
	}
}
