/*
 * Stand-in for the DCloud HTML5+ runtime (not served by any registry):
 * makes the pages of H5 apps as android.webkit.WebViews and finds them again.
 */
package io.dcloud.feature.internal.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.dcloud.PandoraEntryActivity;
import io.dcloud.common.DHInterface.IFrameView;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.common.a.d;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SDK {

    private static final LinkedList<IWebview> pages = new LinkedList<IWebview>();
    private static d current;

    /**
     * Makes a webview that loads the url; the listener hears -1 with the page once it
     * is made, and 1 once the page has finished loading.
     */
    public static IWebview createWebview(Activity activity, String url, String appid,
                                         final IWebviewStateListener listener) {
        final Page page = new Page(new WebView(activity));
        page.view.getSettings().setJavaScriptEnabled(true);
        page.view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String finished) {
                listener.onCallBack(1, page);
            }
        });
        d app = d.of(activity);
        if (app != null) {
            app.add(page);
        }
        if (activity instanceof PandoraEntryActivity) {
            current = app;
            pages.addFirst(page);
        } else {
            pages.addLast(page);
        }
        listener.onCallBack(-1, page);
        page.view.loadUrl(url);
        return page;
    }

    public static void attach(ViewGroup container, IWebview page) {
        container.addView(page.obtainFrameView().obtainMainView(),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The app that the entry activity runs. */
    public static d obtainCurrentApp() {
        return current;
    }

    public static IWebview obatinFirstPage(d app) {
        return app.firstPage();
    }

    /** Every page made, the entry activity's home page first. */
    public static List<IWebview> obtainAllIWebview() {
        return new ArrayList<IWebview>(pages);
    }

    private static final class Page implements IWebview, IFrameView {

        final WebView view;

        Page(WebView view) {
            this.view = view;
        }

        @Override
        public IFrameView obtainFrameView() {
            return this;
        }

        @Override
        public View obtainMainView() {
            return view;
        }

        @Override
        public void executeScript(String script) {
            view.evaluateJavascript(script.startsWith("javascript:") ? script.substring("javascript:".length()) : script, null);
        }

        @Override
        public void evalJS(String script) {
            executeScript(script);
        }
    }
}
