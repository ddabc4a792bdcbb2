/*
 * Stand-in for StartApp's ad SDK, which no package registry serves: only the member the app
 * calls. It shows no ad and contacts no server; it notes the call in the log (tag "StartApp").
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
        Log.i("StartApp", "init " + appId);
    }
}
