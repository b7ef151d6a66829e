/*
 * Stand-in for the DCloud HTML5+ runtime (not served by any registry):
 * what receives the system events that the runtime hands to its running apps.
 */
package io.dcloud.common.DHInterface;

public interface ISysEventListener {

    enum SysEventType {
        onResume, onPause, onStop, onConfigurationChanged, onActivityResult
    }

    boolean onExecute(SysEventType type, Object args);
}
