/*
 * Stand-in for the DCloud HTML5+ runtime (not served by any registry):
 * told when a webview is made (-1) and when its page has finished loading (1).
 */
package io.dcloud.common.DHInterface;

public interface IWebviewStateListener {

    Object onCallBack(int type, Object args);
}
