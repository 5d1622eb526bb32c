package app.route;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import dialog.AlertDialogs;

public class ConnectionChecks {

	/**
	 * Checks connection status and shows an alert if there is none.
	 * @return true if a network is available.
	 */
	public static boolean checkConnectionOrAlert(Activity activity) {
		// The alert's click handler does nothing; the method still returns false at once without
		// waiting for the dialog.
		if (!isNetworkAvailable(activity)) {
			AlertDialogs.showAlert(activity, null, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			return false;
		}
		return true;
	}
	
	/**
	 * Checks for network availability. It checks wifi and mobile services.
	 * 
	 * @param context
	 *            Context used to look up the connectivity service
	 * @return true if any of the services is connected or connecting.
	 * 	Returns false if context is null or ConnectivityManager cannot be accessed.
	 */
	public static boolean isNetworkAvailable(final Context context) {
		// A null context or a missing connectivity service counts as offline rather than throwing.
		if (context == null) {
			return false;
		}		
		
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}
	    NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    // Only mobile and wifi are checked; either may be absent on the device, so a null result
	    // counts as unavailable.
	    boolean mobileAvailable = (mobileInfo != null && mobileInfo.isConnectedOrConnecting());
	    boolean wifiAvailable = (wifiInfo != null && wifiInfo.isConnectedOrConnecting());
	            
	    return mobileAvailable || wifiAvailable;
	}

}
