/*
 * Stand-in for the DCloud HTML5+ runtime (not served by any registry):
 * starts an H5 app for an activity and hands the activity's system events to it.
 */
package io.dcloud;

import android.app.Activity;

import io.dcloud.common.DHInterface.ISysEventListener.SysEventType;
import io.dcloud.common.a.d;

public class EntryProxy {

    private final d app;

    private EntryProxy(d app) {
        this.app = app;
    }

    public static EntryProxy init(Activity activity) {
        return new EntryProxy(d.start(activity));
    }

    public void onResume(Activity activity) {
        app.send(SysEventType.onResume, activity);
    }

    public void onPause(Activity activity) {
        app.send(SysEventType.onPause, activity);
    }

    public void onStop(Activity activity) {
        app.send(SysEventType.onStop, activity);
        if (activity.isFinishing()) {
            app.stop();
        }
    }

    public void onConfigurationChanged(Activity activity, int orientation) {
        d.sendAll(SysEventType.onConfigurationChanged, orientation);
    }

    public boolean onActivityExecute(Activity activity, SysEventType type, Object args) {
        return app.send(type, args);
    }
}
