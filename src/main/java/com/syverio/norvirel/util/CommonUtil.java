/*
 * Clears only the full-screen flag on the activity's window, so its status bar shows; other window
 * flags stay as they were.
 */
package com.syverio.norvirel.util;

import android.app.Activity;
import android.view.WindowManager;

public class CommonUtil {

    /**
     * Leaves full screen, so that the status bar shows.
     */
    public static void cancelFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
