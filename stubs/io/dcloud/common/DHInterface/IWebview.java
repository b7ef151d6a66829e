/*
 * Stand-in for the DCloud HTML5+ runtime (not served by any registry):
 * a page of an H5 app, shown in an android.webkit.WebView.
 */
package io.dcloud.common.DHInterface;

public interface IWebview {

    IFrameView obtainFrameView();

    /** Runs the script in the page; a leading "javascript:" is taken off. */
    void executeScript(String script);

    /** Same as executeScript. */
    void evalJS(String script);
}
