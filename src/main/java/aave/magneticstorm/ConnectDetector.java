/*
 * Reports whether the device is online by asking the ConnectivityManager from the stored Context
 * for its active network, without caching anything between calls.
 */
package aave.magneticstorm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device is online: its active network is connected.
 */
public class ConnectDetector {

    private Context context;

    public ConnectDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectedToInternet() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network getActiveNetworkInfo returns null, so the null check makes that
        // case false instead of throwing.
        return info != null && info.isConnected();
    }
}
