/*
 * Static helpers used across screens: a connectivity check, a modal dialog with only an OK button,
 * a ten-digit phone check, and today's date as text.
 */
package com.welvaza.digiapp.common;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonFunctions {

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // With no active network the call returns null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void dialog(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void noInternetdialog(Activity activity) {
        dialog(activity, "No internet connection");
    }

    public static boolean isValidMobile(CharSequence phone) {
        // Passes exactly ten characters that are all digits, so "98765" and "98765x3210" both
        // fail; a null argument throws.
        return phone.length() == 10 && TextUtils.isDigitsOnly(phone);
    }

    public static String getCurrentDate() {
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
