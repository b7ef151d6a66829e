/*
 * Stand-in for the DCloud HTML5+ runtime (not served by any registry):
 * the frame that holds a webview's Android view.
 */
package io.dcloud.common.DHInterface;

import android.view.View;

public interface IFrameView {

    View obtainMainView();
}
