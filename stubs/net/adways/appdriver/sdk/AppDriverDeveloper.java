// Stand-in for the AppDriver ad service (not rebuilt): no action is sent, so it answers false.
package net.adways.appdriver.sdk;

import android.content.Context;

public class AppDriverDeveloper {
    public static boolean sendAction(Context context) {
        return false;
    }
}
