/*
 * Stores and reads a single first-launch flag in a private SharedPreferences file, using one
 * editor created in the constructor for every write.
 */
package com.pelveno.lullabyanimations.Login;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
        SharedPreferences pref;
        SharedPreferences.Editor editor;
        Context _context;

        // shared pref mode
        int PRIVATE_MODE = Context.MODE_PRIVATE;

        // Shared preferences file name
        private static final String PREF_NAME = "androidhive-welcome";

        private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

        public PrefManager(Context context) {
            this._context = context;
            pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
            editor = pref.edit();
        }

        public void setFirstTimeLaunch(boolean isFirstTime) {
            editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
            // commit writes synchronously, so the flag is on disk before this method returns.
            editor.commit();
        }

        public boolean isFirstTimeLaunch() {
            // Defaults to true, so a fresh install reports a first launch until
            // setFirstTimeLaunch(false) is called.
            return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
        }
    }
