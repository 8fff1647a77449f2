/*
 * Static helpers for a network check and an e-mail format check. The private constructor keeps the
 * class from being instantiated.
 */
package com.welberix.bentoapp.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

public class Utils {

    private Utils() {
    }

    // True while the active network is connected.
    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isValideEmail(String email) {
        // Matches the whole string against the platform EMAIL_ADDRESS pattern, so leading or
        // trailing spaces make it fail.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
