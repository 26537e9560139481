/*
 * Reads the saved access token from the private "fcmsharedpref" preferences, returning null when
 * none is stored.
 */
package com.welvaza.digiapp.firebase;

import android.content.Context;

public class SharedPrefManager {
    private static final String SHARED_PREF_NAME = "fcmsharedpref";
    private static final String KEY_ACCESS_TOKEN = "token";
    private Context context;

    public SharedPrefManager(Context context) {
        this.context = context;
    }

    public String getToken() {
        return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(KEY_ACCESS_TOKEN, null);
    }
}
