/*
 * Small static helpers tied to the network: a connectivity check through the system
 * ConnectivityManager, a call to A.f with the given activity, and a long toast asking the user to
 * turn the network on.
 */
package com.sysafen.viewer.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.greme.A;

/**
 * Network state and the ad calls that depend on it.
 */
public class Config {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, and that counts as not connected.
        return info != null && info.isConnected();
    }

    public static void loadInterstitial(Activity activity) {
        A.f(activity);
    }

    /**
     * Asks the user to turn the network on before a file of a new type is opened.
     */
    public static void connectInternet(String extension, Activity activity) {
        Toast.makeText(activity, "Please turn on the network to open " + extension + " files", Toast.LENGTH_LONG).show();
    }
}
