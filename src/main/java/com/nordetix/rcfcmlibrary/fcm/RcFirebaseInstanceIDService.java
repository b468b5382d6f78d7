/*
 * Forwards each refreshed Firebase Instance ID token to FcmServerUtilities.registerUserID for
 * registration.
 */
package com.nordetix.rcfcmlibrary.fcm;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.nordetix.rcfcmlibrary.data.FcmServerUtilities;

public class RcFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e("onTokenRefresh", "Refreshed token: " + refreshedToken);

        // Send the Instance ID token to the app server.
        if (!TextUtils.isEmpty(refreshedToken)){
            FcmServerUtilities.registerUserID(this,refreshedToken);
        }
    }
}
