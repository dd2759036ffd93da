/*
 * Reports whether any network is in the connected state, and when none is, shows a short "No
 * Internet Connection" toast on the main thread.
 */
package santa.claus.sm.photo.frames.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.Toast;

public class ConnectionDetector {

    private Activity _context;

    public ConnectionDetector(Activity activity) {
        this._context = activity;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                // Returns true at the first network whose state is CONNECTED, so a single
                // connected interface is enough.
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
            // The toast is posted to the main looper so the check can run from any thread, and the
            // caller still gets false at once.
            Handler handler = new Handler(_context.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(_context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            });

        }
        // Also reached when there is no connectivity service, and in that case no toast is shown.
        return false;
    }
}
