/*
 * Stand-in for the Android support library's MotionEventCompat (Google's repository
 * is not reachable): hands on to the framework's MotionEvent.
 */
package android.support.v4.view;

import android.view.MotionEvent;

public class MotionEventCompat {

    public static int getActionMasked(MotionEvent event) {
        return event.getActionMasked();
    }
}
