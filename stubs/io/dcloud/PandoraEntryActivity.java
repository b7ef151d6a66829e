/*
 * Stand-in for the DCloud HTML5+ runtime (not served by any registry):
 * the runtime's entry activity, which opens the home page of the H5 app mkt2016.
 */
package io.dcloud;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.feature.internal.sdk.SDK;

public class PandoraEntryActivity extends Activity {

    private EntryProxy entryProxy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entryProxy = EntryProxy.init(this);
        final FrameLayout root = new FrameLayout(this);
        setContentView(root);
        SDK.createWebview(this, "file:///android_asset/apps/mkt2016/www/index.html", "mkt2016", new IWebviewStateListener() {
            @Override
            public Object onCallBack(int type, Object args) {
                if (type == -1) {
                    SDK.attach(root, (IWebview) args);
                }
                return null;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        entryProxy.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        entryProxy.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        entryProxy.onStop(this);
    }

    public Context getContext() {
        return this;
    }
}
