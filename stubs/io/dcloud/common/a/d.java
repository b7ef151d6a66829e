/*
 * Stand-in for the DCloud HTML5+ runtime (not served by any registry):
 * a running H5 app, bound to the activity that started the runtime, with the
 * pages made in it. The apps are kept in the runtime's registry b.
 */
package io.dcloud.common.a;

import android.app.Activity;
import android.webkit.WebView;

import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.IWebview;

import java.util.ArrayList;

public class d implements ISysEventListener {

    private static final b apps = new b();

    /** 3 while the app runs. */
    int state;
    /** The activity the app runs in. */
    Activity activity;
    private final ArrayList<IWebview> pages = new ArrayList<IWebview>();

    /** Starts an app in the activity and registers it. */
    public static d start(Activity activity) {
        d app = new d();
        app.activity = activity;
        app.state = 3;
        apps.a(app.toString(), app);
        return app;
    }

    /** The running app of the activity, or null. */
    public static d of(Activity activity) {
        return apps.a(activity);
    }

    /** Hands an event to every running app. */
    public static boolean sendAll(SysEventType type, Object args) {
        return apps.a(null, type, args);
    }

    /** Hands an event to this app. */
    public boolean send(SysEventType type, Object args) {
        return apps.a(this, type, args);
    }

    /** Ends the app and takes it out of the registry. */
    public void stop() {
        if (state == 3) {
            state = 0;
            apps.a(toString());
        }
    }

    public void add(IWebview page) {
        pages.add(page);
    }

    public IWebview firstPage() {
        return pages.isEmpty() ? null : pages.get(0);
    }

    /** Whether an event goes to every app rather than to the first that takes it. */
    static boolean a(SysEventType type) {
        return type == SysEventType.onConfigurationChanged;
    }

    @Override
    public boolean onExecute(SysEventType type, Object args) {
        switch (type) {
            case onResume:
                for (IWebview page : pages) {
                    ((WebView) page.obtainFrameView().obtainMainView()).onResume();
                }
                return true;
            case onPause:
                for (IWebview page : pages) {
                    ((WebView) page.obtainFrameView().obtainMainView()).onPause();
                }
                return true;
            case onStop:
            case onConfigurationChanged:
                return true;
            default:
                return false;
        }
    }
}
