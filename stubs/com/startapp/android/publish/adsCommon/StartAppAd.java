/*
 * Stand-in for StartApp's ad SDK, which no package registry serves: only the members the app
 * calls. It shows no ad and contacts no server; it notes each call in the log (tag "StartApp").
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
    public static void showAd(Context context) {
        Log.i("StartApp", "showAd");
    }

    public static void onBackPressed(Context context) {
        Log.i("StartApp", "onBackPressed");
    }
}
