/*
 * Stand-in for the DCloud HTML5+ runtime (not served by any registry):
 * a running H5 app, bound to the activity that started the runtime, with the
 * pages made in it. The apps are kept in the registry b of the first commit.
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
    int d_2;
    /** The activity the app runs in. */
    Activity J;
    private final ArrayList<IWebview> pages = new ArrayList<IWebview>();

    /** Starts an app in the activity and registers it. */
    public static d start(Activity activity) {
        d app = new d();
        app.J = activity;
        app.d_2 = 3;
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
        if (d_2 == 3) {
            d_2 = 0;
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
