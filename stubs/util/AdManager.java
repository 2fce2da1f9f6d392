package util;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ad service, which is not served: the menu starts it, and it shows no ads.
 */
public class AdManager {
    public static void init(Activity activity) {
        Log.d("AdManager", "ads started for " + activity.getLocalClassName());
    }
}
